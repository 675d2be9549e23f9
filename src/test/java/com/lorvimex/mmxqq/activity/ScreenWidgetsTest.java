package com.lorvimex.mmxqq.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lorvimex.mmxqq.widget.AdSkipView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenWidgetsTest {

    @Test
    public void adSkipRingCompletesWhenItRunsOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        AdSkipView ring = new AdSkipView(activity);
        root.addView(ring);
        final int[] completed = {0};
        ring.setCompleteListener(() -> completed[0]++);

        ring.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, completed[0]);
    }
}
