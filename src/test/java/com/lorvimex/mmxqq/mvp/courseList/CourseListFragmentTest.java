package com.lorvimex.mmxqq.mvp.courseList;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.mvp.PlanFixture;
import com.lorvimex.mmxqq.activity.MainActivity;
import com.lorvimex.mmxqq.activity.Screens;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.mvp.CourseViews;
import com.lorvimex.mmxqq.mvp.courseDetail.CourseDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The course tab: the suite list, the single-course tab the server's has_single adds, and the cached
 * suite list when the server can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseListFragmentTest {

    @After
    public void closeScreens() {
        CourseViews.closeAll();
    }

    private static Activity openCourses() {
        return CourseViews.open(MainActivity.class, CourseListFragment.newIntent(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void suitesThenSingleCoursesOpenTheirPages() throws Exception {
        CourseViews.reset();
        Screens.user(TestSupport.newPhone(), true, false);
        Activity activity = openCourses();
        // the card of the suite holds its tags
        CourseViews.clickRow((View) CourseViews.waitShown(activity, "Language").getParent());
        Intent suite = Screens.next();
        assertEquals(CourseDetailActivity.class.getName(), suite.getComponent().getClassName());
        assertEquals(100, suite.getIntExtra("suiteId", 0));

        ((View) CourseViews.waitShown(activity, "Single courses").getParent()).performClick();
        CourseViews.clickRow(CourseViews.waitShown(activity, "Bedtime Calm"));
        Intent single = Screens.next();
        assertEquals(302, single.getIntExtra("id", 0));
    }

    @Test
    public void suiteListComesFromTheCacheWithoutServer() throws Exception {
        CourseViews.reset();
        Screens.user(TestSupport.newPhone(), true, false);
        CourseViews.waitShown(openCourses(), "Single courses");

        String server = System.getProperty("mmxqq.server");
        Field retrofit = AppClient.class.getDeclaredField("sRetrofit");
        retrofit.setAccessible(true);
        System.setProperty("mmxqq.server", "http://127.0.0.1:9");
        retrofit.set(null, null);
        try {
            Activity offline = openCourses();
            CourseViews.waitShown(offline, "Language");
            // a cached list never adds the single-course tab
            assertFalse(CourseViews.shows(offline, "Single courses"));
        } finally {
            if (server == null) System.clearProperty("mmxqq.server"); else System.setProperty("mmxqq.server", server);
            retrofit.set(null, null);
        }
    }
}
