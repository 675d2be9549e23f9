/*
 * Tests the course detail page in two modes, with suite courses 101 and 102 under
 * PlanFixture.SUITE and a plan course under PlanFixture.FOR_BOTH. It also covers the step order of
 * the detail guide dialog. Pages are opened through CourseViews.open with intents from
 * CourseDetailActivity.newIntent, and closeAll runs after every test. Opened intents are read with
 * Screens.next(), and dialogs with ShadowDialog.getLatestDialog(), so what the test clicks just
 * before each read decides what it returns.
 */
package com.lorvimex.mmxqq.mvp.courseDetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.activity.Screens;
import com.lorvimex.mmxqq.apiResult.CourseDetailResult;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.connect.serializer.GsonConverterFactory;
import com.lorvimex.mmxqq.dialog.CourseMenuDialog;
import com.lorvimex.mmxqq.dialog.DetailGuideDialog;
import com.lorvimex.mmxqq.dialog.DetailMarkGuideDialog;
import com.lorvimex.mmxqq.dialog.DetailMenuGuideDialog;
import com.lorvimex.mmxqq.dialog.SuiteCourseFinishDialog;
import com.lorvimex.mmxqq.mvp.CourseViews;
import com.lorvimex.mmxqq.mvp.PlanFixture;
import com.lorvimex.mmxqq.mvp.addMission.AddMissionActivity;
import com.lorvimex.mmxqq.mvp.markFinish.MarkFinishActivity;
import com.lorvimex.mmxqq.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course page: a course of a suite (rank, the suite's course menu, add to plan) and a course
 * in a plan (mark finished, quit the plan).
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {

    /**
     * Closes every page opened through CourseViews so none carries into the next test.
     */
    @After
    public void closeScreens() {
        CourseViews.closeAll();
    }

    /**
     * A suiteId of 0 opens a course outside any suite, as the plan test does.
     */
    private static Activity open(int id, int suiteId) {
        return CourseViews.open(CourseDetailActivity.class, CourseDetailActivity.newIntent(RuntimeEnvironment.getApplication(), id, suiteId));
    }

    @Test
    public void suiteCourseShowsRankMenuAndAddsToPlan() throws Exception {
        Screens.reset();
        Screens.user(TestSupport.newPhone(), true, false);
        Activity activity = open(102, PlanFixture.SUITE);
        CourseViews.waitShown(activity, "Song Time");
        // "/3" is part of the rank text: course 102 sits in a suite of three courses.
        assertTrue(CourseViews.shows(activity, "/3"));
        // The first visit shows the menu guide.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DetailMenuGuideDialog);

        // the rank opens the menu of the suite's courses; a row opens that course
        activity.findViewById(R.id.rank_view).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof CourseMenuDialog);
        // The row text, including its four spaces, must match exactly.
        CourseViews.clickRow(CourseViews.find(menu.getWindow().getDecorView(), "Day 1    Name the World"));
        Intent course = Screens.next();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        // The row opens course 101 and keeps the same suite id.
        assertEquals(101, course.getIntExtra("id", 0));
        assertEquals(PlanFixture.SUITE, course.getIntExtra("suiteId", 0));

        // The add button appears only after loading, so the test waits for it before clicking.
        CourseViews.waitShown(activity, activity.getString(R.string.add_mission)).performClick();
        Intent add = Screens.next();
        assertEquals(AddMissionActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(102, add.getIntExtra("id", 0));
    }

    @Test
    public void aDetailGuideWhoseFirstStepWasSeenGoesOnFromTheNext() {
        // Marks the menu step as seen. Showing the guide then stores nothing for the mark step,
        // and one tap stores the add step while the dialog stays open.
        SharedPreferencesUtils.setPreferenceBoolean("v1.0.0_menu", true);
        // A bare Activity hosts the dialog, so no course page is needed.
        DetailGuideDialog guide = new DetailGuideDialog(Robolectric.buildActivity(Activity.class).setup().get());
        guide.show();
        assertFalse(SharedPreferencesUtils.getPreferenceBoolean("v1.0.0_mark", false));
        // a tap moves on to the last step; the guide stays open
        Screens.tap(guide.getWindow().getDecorView());
        assertTrue(SharedPreferencesUtils.getPreferenceBoolean("v1.0.0_add", false));
        assertTrue(guide.isShowing());
    }

    @Test
    public void rankWithoutCourseInfoOpensTheMenuAndShares() throws Exception {
        Screens.reset();
        OAuthTokenResult token = Screens.user(TestSupport.newPhone(), true, false);
        CourseDetailActivity activity = (CourseDetailActivity) open(102, PlanFixture.SUITE);
        CourseViews.waitShown(activity, "Song Time");
        // a result with the suite's rank but without the course's own info
        JsonObject json = JsonParser.parseString(TestSupport.api("GET", "course/detail?course_id=102&suite_id=100", token, null)).getAsJsonObject();
        json.remove("course_info");
        // The parsed result goes straight into onDataLoadSuccess, with no network call.
        activity.onDataLoadSuccess(GsonConverterFactory.getModel(json.toString(), CourseDetailResult.class));
        // The course title leaves the page once the partial result is applied.
        TestSupport.waitFor(() -> !CourseViews.shows(activity, "Song Time"));

        activity.findViewById(R.id.rank_view).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CourseMenuDialog);
        // The WeChat session share ends in the share_success toast.
        activity.findViewById(R.id.wechat_session).performClick();
        TestSupport.waitFor(() -> activity.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void courseInPlanIsMarkedFinishedOrQuit() throws Exception {
        Screens.reset();
        OAuthTokenResult token = Screens.user(TestSupport.newPhone(), true, false);
        // PlanFixture.FOR_BOTH is both the course given to createPlan and the course id the page
        // opens below.
        int plan = PlanFixture.createPlan(token, 0, PlanFixture.userId(token), PlanFixture.FOR_BOTH);
        // a day passes: the task's day is past, and it can still be marked finished
        TestSupport.dayPassed(plan);
        Activity activity = open(PlanFixture.FOR_BOTH, 0);

        CourseViews.waitShown(activity, activity.getString(R.string.mark_finish)).performClick();
        // One click shows the mark guide and also starts MarkFinishActivity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DetailMarkGuideDialog);
        Intent finish = Screens.next();
        assertEquals(MarkFinishActivity.class.getName(), finish.getComponent().getClassName());
        // The started screen is given the plan's current task.
        assertEquals(PlanFixture.currentTask(token, plan), finish.getIntExtra("taskId", 0));
        // the task finished the whole plan: the course-finished prompt shows
        shadowOf(activity).receiveResult(finish, Activity.RESULT_OK, new Intent().putExtra("finished", true));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SuiteCourseFinishDialog);
        // Dismissed so that the next latest dialog is the quit confirmation.
        ShadowDialog.getLatestDialog().dismiss();

        // quit the plan from the toolbar menu: the page reloads as a course outside any plan
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        // The toolbar menu is filled only after the page loads.
        TestSupport.waitFor(() -> toolbar.getMenu().size() > 0);
        // Item 0 is the quit action, which still needs the alert's positive button.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PlanFixture.waitToast(R.string.revoke_success);
        CourseViews.waitShown(activity, activity.getString(R.string.add_mission));
        // The server has no plans left for this user.
        assertEquals(0, PlanFixture.plans(token).size());

        // a finished plan of a single course offers no recreate: only a suite's plan can be made again
        PlanFixture.complete(token, PlanFixture.createPlan(token, 0, PlanFixture.userId(token), PlanFixture.FOR_BOTH), "done");
        Activity finished = open(PlanFixture.FOR_BOTH, 0);
        CourseViews.waitShown(finished, finished.getString(R.string.add_mission));
        Menu menu = ((Toolbar) finished.findViewById(R.id.tool_bar)).getMenu();
        // Checks every menu title, so the recreate entry is absent wherever it might sit.
        for (int i = 0; i < menu.size(); i++) {
            assertNotEquals(finished.getString(R.string.recreate_plan), menu.getItem(i).getTitle().toString());
        }
    }
}
