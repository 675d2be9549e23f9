/*
 * Robolectric tests of five custom views used on the app's screens: the ad-skip ring, the week
 * calendar, the outlined text, the video view and the menu item. Each test builds its view in a
 * plain Activity or a configured context, drives it through the main looper, and checks a visible
 * result: a completion callback, day labels, the text of an inner view, a measured size, or where
 * drawing lands on a canvas. Only the calendar test changes shared state, the default time zone,
 * and it restores the zone in a finally block.
 */
package com.lorvimex.mmxqq.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.view.CalendarView;
import com.lorvimex.mmxqq.widget.AdSkipView;
import com.lorvimex.mmxqq.widget.CustomMenuItem;
import com.lorvimex.mmxqq.widget.StrokeTextView;
import com.lorvimex.mmxqq.widget.XqqVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenWidgetsTest {

    @Test
    public void adSkipRingCompletesWhenItRunsOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ring is added to a real view tree so that it is attached when started.
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        AdSkipView ring = new AdSkipView(activity);
        root.addView(ring);
        // A one-element array lets the lambda count calls, since captured locals must be
        // effectively final.
        final int[] completed = {0};
        ring.setCompleteListener(() -> completed[0]++);

        ring.start();
        // 3100 ms of simulated time lets the ring run out, and a count of exactly one shows the
        // listener fires once, not once per tick.
        Screens.idleFor(3100);
        assertEquals(1, completed[0]);
    }

    @Test
    public void calendarWeekKeepsItsDaysAcrossDaylightSaving() {
        // The default zone is process-wide, so it is saved here and restored in finally for the
        // tests that follow.
        TimeZone zone = TimeZone.getDefault();
        // Cairo's clocks go forward as Friday 2023-04-28 starts and back as Thursday 2023-10-26 ends
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Cairo"));
        try {
            CalendarView week = new CalendarView(Robolectric.buildActivity(Activity.class).setup().get());
            // Each given day lies just after a clock change in its week, yet the labels must still
            // run as consecutive day numbers from Monday to Sunday.
            assertEquals("24 25 26 27 28 29 30", days(week, 2023, Calendar.APRIL, 29));
            assertEquals("23 24 25 26 27 28 29", days(week, 2023, Calendar.OCTOBER, 27));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The day numbers, Monday to Sunday, of the week of the given day at noon. */
    private static String days(CalendarView week, int year, int month, int day) {
        Calendar noon = Calendar.getInstance();
        // Noon keeps the instant far from midnight, where a one-hour shift could move it into
        // another day.
        noon.set(year, month, day, 12, 0, 0);
        week.setInitTime(noon.getTimeInMillis());
        StringBuilder days = new StringBuilder();
        // Each weekday cell holds its own number view, so the number is looked up by id inside the
        // cell.
        for (int id : new int[]{R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday, R.id.sunday}) {
            // A space goes before every number except the first.
            days.append(days.length() == 0 ? "" : " ").append(((TextView) week.findViewById(id).findViewById(R.id.number)).getText());
        }
        return days.toString();
    }

    @Test
    public void strokeOutlineFollowsNewTextOfTheSameSize() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        StrokeTextView text = new StrokeTextView(activity);
        text.setText("12");
        root.addView(text, new FrameLayout.LayoutParams(200, 80));
        // Idling lays the view out with the first text, so the second setText changes a view that
        // has already been sized.
        shadowOf(Looper.getMainLooper()).idle();

        // The new text has the same length, so the view's size need not change; the outline must
        // still pick up the new text.
        text.setText("34");
        shadowOf(Looper.getMainLooper()).idle();
        // After a draw, reflection reads the private mBorder view, whose text must already be the
        // new one.
        text.draw(new Canvas(Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888)));
        Field border = StrokeTextView.class.getDeclaredField("mBorder");
        border.setAccessible(true);
        assertEquals("34", ((TextView) border.get(text)).getText().toString());
    }

    @Test
    public void aFourByThreeVideoFitsTheScreenInLandscape() {
        // A copy of the current configuration set to landscape gives a context whose resources
        // report landscape, without rotating an activity.
        Configuration land = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        XqqVideoView video = new XqqVideoView(RuntimeEnvironment.getApplication().createConfigurationContext(land));
        // sized from the portrait screen when prepared, measured in landscape
        video.initVideoWidthAndHeight(640, 480);
        // A MeasureSpec of 0 is UNSPECIFIED with size 0, so the view's own sizing decides both
        // sides.
        video.measure(0, 0);
        // In landscape the height must be the screen's short side and the width keeps 4:3; for a
        // short side of 1080 that is 1080 * 4 / 3 = 1440.
        int shortSide = Math.min(AppConfig.getScreenWidth(), AppConfig.getScreenHeight());
        assertEquals(shortSide, video.getMeasuredHeight());
        assertEquals(shortSide * 4 / 3, video.getMeasuredWidth());
    }

    @Test
    public void menuItemsAwayFromTheLeftEdgeDrawInsideThemselves() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The left padding places both items 50 px from the window's left edge.
        root.setPadding(50, 0, 0, 0);
        activity.setContentView(root);
        CustomMenuItem plain = new CustomMenuItem(activity);
        // The second item turns on its arrow through an attribute set built in code, as an XML
        // attribute would.
        CustomMenuItem arrowed = new CustomMenuItem(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.cmi3ShowArrow, "true").build());
        root.addView(plain);
        root.addView(arrowed);
        plain.setSubTitle("Robin");
        shadowOf(Looper.getMainLooper()).idle();

        final float[] textEnd = {0};
        final Rect arrow = new Rect();
        // Instead of drawing, this canvas records where text ends and where a bitmap is placed;
        // each call overwrites the last, so the values come from the last draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // The end of the text is its start x plus the width measured with the same paint.
                textEnd[0] = x + paint.measureText(text);
            }

            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                arrow.set(dst);
            }
        };
        plain.draw(canvas);
        // The subtitle must end at the item's right padding in the item's own coordinates; the 1
        // px tolerance absorbs rounding in the float text width.
        assertEquals(plain.getWidth() - plain.getPaddingRight(), textEnd[0], 1f);
        arrowed.draw(canvas);
        // The arrow's right edge must likewise sit at the right padding, not shifted by the 50 px
        // offset of the item.
        assertEquals(arrowed.getWidth() - arrowed.getPaddingRight(), arrow.right);
    }
}
