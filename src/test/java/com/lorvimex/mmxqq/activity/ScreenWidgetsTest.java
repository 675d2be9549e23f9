package com.lorvimex.mmxqq.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.widget.AdSkipView;
import com.lorvimex.mmxqq.widget.BadgeNumberView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenWidgetsTest {

    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void adSkipRingCompletesOnceOnlyWhenItRunsOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        AdSkipView ring = new AdSkipView(activity);
        root.addView(ring);
        final int[] completed = {0};
        ring.setCompleteListener(() -> completed[0]++);

        ring.start();
        pass(3100);
        assertEquals(1, completed[0]);

        ring.start();
        ring.stop();
        pass(3100);
        assertEquals(1, completed[0]);

        // the screen goes away (skip tapped) while the ring runs
        ring.start();
        root.removeView(ring);
        pass(3100);
        assertEquals(1, completed[0]);
    }

    @Test
    public void badgeShowsTheCountCappedAndHidesAtZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BadgeNumberView badge = new BadgeNumberView(activity);
        assertEquals(View.GONE, badge.getVisibility());
        badge.setNumberText(7);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("7", badge.getText().toString());
        badge.setNumberText(100);
        assertEquals(activity.getString(R.string.lots_of_unread), badge.getText().toString());
        badge.setNumberText(0);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
