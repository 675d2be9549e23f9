package com.lorvimex.mmxqq.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.view.CalendarView;
import com.lorvimex.mmxqq.widget.AdSkipView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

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

    @Test
    public void calendarWeekKeepsItsDaysAcrossDaylightSaving() {
        TimeZone zone = TimeZone.getDefault();
        // Cairo's clocks go forward as Friday 2023-04-28 starts and back as Thursday 2023-10-26 ends
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Cairo"));
        try {
            CalendarView week = new CalendarView(Robolectric.buildActivity(Activity.class).setup().get());
            assertEquals("24 25 26 27 28 29 30", days(week, 2023, Calendar.APRIL, 29));
            assertEquals("23 24 25 26 27 28 29", days(week, 2023, Calendar.OCTOBER, 27));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The day numbers, Monday to Sunday, of the week of the given day at noon. */
    private static String days(CalendarView week, int year, int month, int day) {
        Calendar noon = Calendar.getInstance();
        noon.set(year, month, day, 12, 0, 0);
        week.setInitTime(noon.getTimeInMillis());
        StringBuilder days = new StringBuilder();
        for (int id : new int[]{R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday, R.id.sunday}) {
            days.append(days.length() == 0 ? "" : " ").append(((TextView) week.findViewById(id).findViewById(R.id.number)).getText());
        }
        return days.toString();
    }
}
