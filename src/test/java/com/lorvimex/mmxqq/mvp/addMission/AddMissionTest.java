/*
 * Tests adding a course or a suite to the mission plan from the course page. A course page is
 * opened and its add button tapped, then the started screen is rebuilt from the intent
 * Screens.next returns. The toolbar's right item then joins the plan. A receiver registered in
 * setUp collects each add_mission_success broadcast. The server is queried for the plans and for
 * who each course is assigned to.
 */
package com.lorvimex.mmxqq.mvp.addMission;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;

import com.google.gson.JsonObject;
import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.activity.Screens;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.mvp.PlanFixture;
import com.lorvimex.mmxqq.mvp.courseDetail.CourseDetailActivity;
import com.lorvimex.mmxqq.mvp.inviteMate.InviteMateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.lorvimex.mmxqq.mvp.PlanFixture.FOR_MOTHER;
import static com.lorvimex.mmxqq.mvp.PlanFixture.SUITE;
import static com.lorvimex.mmxqq.mvp.PlanFixture.clickRight;
import static com.lorvimex.mmxqq.mvp.PlanFixture.couple;
import static com.lorvimex.mmxqq.mvp.PlanFixture.json;
import static com.lorvimex.mmxqq.mvp.PlanFixture.plans;
import static com.lorvimex.mmxqq.mvp.PlanFixture.rightItem;
import static com.lorvimex.mmxqq.mvp.PlanFixture.use;
import static com.lorvimex.mmxqq.mvp.PlanFixture.userId;
import static com.lorvimex.mmxqq.mvp.PlanFixture.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddMissionTest {
    /**
     * Broadcasts caught by the receiver, in arrival order; each test instance has its own list.
     */
    private final List<Intent> mAdded = new ArrayList<>();

    @Before
    public void setUp() {
        PlanFixture.start();
        // Registered on the process-wide local broadcast manager, so broadcasts sent by the add
        // screens reach this list.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mAdded.add(intent);
            }
        }, new IntentFilter("add_mission_success"));
    }

    /** Opens the course (or, with id 0, the suite page) and taps its add button. */
    static <T extends Activity> T openAdd(Class<T> screen, int id, int suiteId, int addButton) {
        // An id of 0 picks the suite page's intent; any other id picks that single course within
        // suiteId.
        ActivityController<CourseDetailActivity> controller = Robolectric.buildActivity(CourseDetailActivity.class, id == 0
                ? CourseDetailActivity.newIntent(RuntimeEnvironment.getApplication(), suiteId)
                : CourseDetailActivity.newIntent(RuntimeEnvironment.getApplication(), id, suiteId)).setup();
        Activity detail = controller.get();
        // Waits until the add button exists and is shown, since the page fills in after loading.
        TestSupport.waitFor(() -> detail.findViewById(addButton) != null && detail.findViewById(addButton).isShown());
        detail.findViewById(addButton).performClick();
        // The course page is destroyed so its receivers do not hear later broadcasts; the intent
        // it started is still read afterwards.
        controller.pause().stop().destroy();
        Intent intent = Screens.next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Reads task_info.assigned_to from the course detail, the user id the course's task is
     * assigned to.
     */
    static int assignedTo(OAuthTokenResult token, int courseId) {
        JsonObject detail = json(TestSupport.api("GET", "v2/course/detail?course_id=" + courseId, token, null));
        return detail.getAsJsonObject("task_info").get("assigned_to").getAsInt();
    }

    /** Alone, choosing the partner offers an invite and blocks join; choosing self joins. */
    @Test
    public void addsACourseForSelfWhenThereIsNoPartner() {
        OAuthTokenResult me = TestSupport.loginWithProfile(TestSupport.newPhone(), false);
        // The course page of FOR_MOTHER with no suite; its action button opens the add screen.
        AddMissionActivity add = openAdd(AddMissionActivity.class, FOR_MOTHER, 0, R.id.action);
        View recommend = add.findViewById(R.id.recommend_view);

        // With no partner linked, choosing the partner shows the recommend view and disables join.
        add.findViewById(R.id.mate_view).performClick();
        assertEquals(View.VISIBLE, recommend.getVisibility());
        assertFalse(rightItem(add).isEnabled());
        add.findViewById(R.id.invite).performClick();
        assertEquals(InviteMateActivity.class.getName(), Screens.next().getComponent().getClassName());

        add.findViewById(R.id.self_view).performClick();
        assertEquals(View.GONE, recommend.getVisibility());
        // Join with self chosen; the screen finishes and broadcasts the course id.
        clickRight(add);
        waitToast(R.string.add_success);
        assertTrue(add.isFinishing());
        assertEquals(FOR_MOTHER, mAdded.get(0).getIntExtra("id", 0));
        // The server assigned the course to this user.
        assertEquals(userId(me), assignedTo(me, FOR_MOTHER));
    }

    /**
     * With a partner, a course for mothers opens with the mother chosen and join on. A second
     * screen opened before the first joined is refused and stays usable.
     */
    @Test
    public void addsACourseForThePartnerAndRecoversFromARefusal() {
        OAuthTokenResult[] couple = couple();
        // The father uses the app, yet the mother is preselected for a mother's course.
        use(couple[0]);
        AddMissionActivity first = openAdd(AddMissionActivity.class, FOR_MOTHER, 0, R.id.action);
        // A second screen built from the same intent, opened before either one joins.
        AddMissionActivity second = Robolectric.buildActivity(AddMissionActivity.class, first.getIntent()).setup().get();
        for (AddMissionActivity add : new AddMissionActivity[]{first, second}) {
            // Join becomes enabled once each screen has loaded.
            TestSupport.waitFor(() -> rightItem(add).isEnabled());
            assertTrue(((Checkable) add.findViewById(R.id.mate_text)).isChecked());
        }
        clickRight(first);
        waitToast(R.string.add_success);
        // The second join is refused because the course is already in the plan; the loading dialog
        // closes and join is enabled again.
        clickRight(second);
        TestSupport.waitFor(() -> !second.isLoadingDialogShowing() && rightItem(second).isEnabled());
        assertFalse(second.isFinishing());
        // Only the first join took effect: one plan, assigned to the mother.
        assertEquals(userId(couple[1]), assignedTo(couple[0], FOR_MOTHER));
        assertEquals(1, plans(couple[0]).size());
    }

    /** Each sub-course starts with the parent its role suggests; a tap moves one, join sends all. */
    @Test
    public void addsASuiteWithEachCourseAssigned() {
        OAuthTokenResult[] couple = couple();
        use(couple[0]);
        // The suite page (id 0) and its add-to-mission button.
        AddSuiteCourseMissionActivity add = openAdd(AddSuiteCourseMissionActivity.class, 0, SUITE, R.id.add_to_mission);
        RecyclerView list = add.findViewById(R.id.recycler_view);
        // Waits until all three sub-course rows are bound.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        // Tapping mate in row 0 hands that sub-course to the father's partner; the assertions
        // below expect course 101 to end with the mother.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mate).performClick();

        clickRight(add);
        waitToast(R.string.add_success);
        assertEquals(SUITE, mAdded.get(0).getIntExtra("suiteId", 0));
        JsonObject plan = plans(couple[0]).get(0).getAsJsonObject();
        // All three sub-courses became tasks of one plan.
        assertEquals(3, plan.getAsJsonObject("plan_statistic").get("total_count").getAsInt());
        int mother = userId(couple[1]), father = userId(couple[0]);
        // Course 101 follows the tap, while 102 and 103 keep the parent each started with.
        assertEquals(mother, assignedTo(couple[0], 101));
        assertEquals(mother, assignedTo(couple[0], 102));
        assertEquals(father, assignedTo(couple[0], 103));
    }
}
