/*
 * Tests the course tab hosted in MainActivity. It checks that suite cards and single-course rows
 * open the right detail intents and that single courses page in exactly once. It also checks that
 * a cached suite list is shown offline without the single-course tab. The paging test reaches
 * private fields by reflection: the SwipeRefreshLayout's listener (the fragment), the fragment's
 * presenter and the presenter's service. This lets it swap in a service built while offline and
 * then put the online one back.
 */
package com.lorvimex.mmxqq.mvp.courseList;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.activity.MainActivity;
import com.lorvimex.mmxqq.activity.Screens;
import com.lorvimex.mmxqq.apiInterface.ICourseService;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.mvp.BaseMvpFragment;
import com.lorvimex.mmxqq.mvp.CourseViews;
import com.lorvimex.mmxqq.mvp.courseDetail.CourseDetailActivity;
import com.lorvimex.mmxqq.widget.refresh.AutoLoadRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /**
     * MainActivity opens on the course tab through the intent from CourseListFragment.newIntent.
     */
    private static Activity openCourses() {
        return CourseViews.open(MainActivity.class, CourseListFragment.newIntent(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void suitesThenSingleCoursesOpenTheirPages() throws Exception {
        Screens.reset();
        Screens.user(TestSupport.newPhone(), true, false);
        Activity activity = openCourses();
        assertEquals("Courses", activity.getTitle().toString());
        // the card of the suite holds its tags
        CourseViews.clickRow((View) CourseViews.waitShown(activity, "Language").getParent());
        Intent suite = Screens.next();
        assertEquals(CourseDetailActivity.class.getName(), suite.getComponent().getClassName());
        assertEquals(100, suite.getIntExtra("suiteId", 0));

        ((View) CourseViews.waitShown(activity, "Single courses").getParent()).performClick();
        CourseViews.clickRow(CourseViews.waitShown(activity, "Bedtime Calm"));
        Intent single = Screens.next();
        // "Bedtime Calm" is course 302.
        assertEquals(302, single.getIntExtra("id", 0));
    }

    @Test
    public void singleCoursesLoadTheirSecondPageAndStopAtTheEnd() throws Exception {
        Screens.reset();
        Screens.user(TestSupport.newPhone(), true, false);
        Activity activity = openCourses();
        ((View) CourseViews.waitShown(activity, "Single courses").getParent()).performClick();
        // the list's end shows with the first page, which loads the second (its one course) below it
        View last = CourseViews.waitShown(activity, "Bubble Chase");
        assertTrue(CourseViews.shows(activity, "Bath Time Talk") && CourseViews.shows(activity, "Sock Sort"));

        while (!(last instanceof AutoLoadRecyclerView)) last = (View) last.getParent();
        RecyclerView list = (RecyclerView) last;
        // A one-slot array lets the anonymous observer count. It counts only onChanged calls.
        final int[] loads = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        // at screen height the list scrolls: reaching its end again asks for no third page
        View root = activity.getWindow().getDecorView();
        DisplayMetrics m = root.getResources().getDisplayMetrics();
        // Lays the window out at display size, so the list has a fixed height and can actually
        // scroll.
        root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, m.widthPixels, m.heightPixels);
        // Scrolls ten screens down, far past the last row.
        list.scrollBy(0, m.heightPixels * 10);
        // Fifty rounds of idling the main looper with 20 ms sleeps, about one second, give any
        // load triggered by the scroll time to arrive.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // No change was reported, so reaching the end did not ask for a third page.
        assertEquals(0, loads[0]);

        // a pull to refresh brings back the first page; when the next pull fails on the network,
        // the end of the list still loads the second page, once
        int shown = list.getAdapter().getItemCount();
        SwipeRefreshLayout pull = (SwipeRefreshLayout) list.getParent();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        Field presenter = BaseMvpFragment.class.getDeclaredField("mPresenter");
        Field service = CourseListPresenter.class.getDeclaredField("mService");
        listener.setAccessible(true);
        presenter.setAccessible(true);
        service.setAccessible(true);
        // The refresh listener is the fragment itself.
        SwipeRefreshLayout.OnRefreshListener fragment = (SwipeRefreshLayout.OnRefreshListener) listener.get(pull);
        // Keeps the online service so it can be put back after the offline refresh.
        Object listPresenter = presenter.get(fragment), online = service.get(listPresenter);
        // Refreshing is set first because the wait below watches isRefreshing turn false.
        pull.setRefreshing(true);
        fragment.onRefresh();
        TestSupport.waitFor(() -> !pull.isRefreshing());
        CourseViews.offline(() -> {
            // This service is created while CourseViews.offline runs, so the refresh goes through
            // it.
            service.set(listPresenter, AppClient.retrofit().create(ICourseService.class));
            pull.setRefreshing(true);
            fragment.onRefresh();
            TestSupport.waitFor(() -> !pull.isRefreshing());
            return null;
        });
        // Puts the online service back so later loads reach the server.
        service.set(listPresenter, online);
        CourseViews.waitShown(activity, "Bubble Chase");
        // Same count as before the refreshes: the second page was added once, not twice.
        assertEquals(shown, list.getAdapter().getItemCount());
    }

    @Test
    public void suiteListComesFromTheCacheWithoutServer() throws Exception {
        Screens.reset();
        Screens.user(TestSupport.newPhone(), true, false);
        // This first online visit fills the cache that the offline visit reads.
        CourseViews.waitShown(openCourses(), "Single courses");

        CourseViews.offline(() -> {
            Activity offline = openCourses();
            CourseViews.waitShown(offline, "Language");
            // a cached list never adds the single-course tab
            assertFalse(CourseViews.shows(offline, "Single courses"));
            return null;
        });
    }
}
