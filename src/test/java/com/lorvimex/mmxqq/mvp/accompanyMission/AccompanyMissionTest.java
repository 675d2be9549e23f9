/*
 * Drives the mission list screen against the test server. Plans are created through PlanFixture,
 * the screen is opened, and each test waits for its expandable list to fill before the toolbar's
 * right item switches it into edit mode. Assign and delete act through a row's buttons, and a
 * delete also needs its dialog confirmed. Each test then checks the toast and either the server's
 * plan or the adapter's contents. Each test starts the server itself, since the class has no
 * set-up method.
 */
package com.lorvimex.mmxqq.mvp.accompanyMission;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.mvp.PlanFixture;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.lorvimex.mmxqq.mvp.PlanFixture.FOR_BOTH;
import static com.lorvimex.mmxqq.mvp.PlanFixture.FOR_MOTHER;
import static com.lorvimex.mmxqq.mvp.PlanFixture.SUITE;
import static com.lorvimex.mmxqq.mvp.PlanFixture.clickRight;
import static com.lorvimex.mmxqq.mvp.PlanFixture.couple;
import static com.lorvimex.mmxqq.mvp.PlanFixture.createPlan;
import static com.lorvimex.mmxqq.mvp.PlanFixture.plan;
import static com.lorvimex.mmxqq.mvp.PlanFixture.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccompanyMissionTest {
    /** The earlier weekly list opens on this week's tasks; in edit mode a task is deleted. */
    @Test
    public void listsThisWeeksTasksAndDeletesOne() {
        PlanFixture.start();
        // A user with no partner; the plan's three tasks belong to suite SUITE, courses 101 to
        // 103, and are assigned to 0.
        OAuthTokenResult me = TestSupport.loginWithProfile(TestSupport.newPhone(), false);
        int planId = createPlan(me, SUITE, 0, 101, 102, 103);

        AccompanyMissionActivity activity = Robolectric.buildActivity(AccompanyMissionActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.list_view);
        // More than one laid-out child means at least a group header and one task row exist, so
        // getChildAt below finds the row.
        TestSupport.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0
                && list.getChildCount() > 1);
        // The last group whose header text starts with the this-week prefix is kept; -1 means none
        // matched.
        int thisWeek = -1;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            // Builds a fresh header view from the adapter, with no view to reuse, only to read its
            // date text.
            View header = list.getExpandableListAdapter().getGroupView(g, false, null, list);
            if (((TextView) header.findViewById(R.id.date)).getText().toString().startsWith("本周（")) thisWeek = g;
        }
        assertTrue(list.isGroupExpanded(thisWeek));
        // The flat position counts the headers and the rows of expanded groups; subtracting the
        // first visible position turns it into an index among the list's attached children.
        int index = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(thisWeek, 0));
        View today = list.getChildAt(index - list.getFirstVisiblePosition());
        assertEquals("Name the World", ((TextView) today.findViewById(R.id.course_name)).getText().toString());

        // The right toolbar item turns on edit mode, which makes each row's delete button visible.
        clickRight(activity);
        TestSupport.waitFor(() -> today.findViewById(R.id.delete).getVisibility() == View.VISIBLE);
        today.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast(R.string.delete_success);
        // Three tasks were created, so after one delete the server counts two.
        assertEquals(2, plan(me, planId).getAsJsonObject("plan_statistic").get("total_count").getAsInt());
    }

    /** Assign, then delete, with the row reused for another mission before the server answers. */
    @Test
    public void assignAndDeleteTakeOffTheTappedMissionWhenItsRowIsReused() {
        PlanFixture.start();
        OAuthTokenResult mother = couple()[1];
        // Three single-course plans with suite 0 and no assignee put three rows in group 0; the
        // couple's mother is the one using the app.
        for (int course : new int[]{101, FOR_MOTHER, FOR_BOTH}) createPlan(mother, 0, 0, course);

        AccompanyMissionActivity activity = Robolectric.buildActivity(AccompanyMissionActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.list_view);
        // More than three children means the header and all three rows of group 0 are laid out.
        TestSupport.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0
                && list.getExpandableListAdapter().getChildrenCount(0) == 3 && list.getChildCount() > 3);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        clickRight(activity);
        // Assign runs first, then delete on whichever mission then sits in row zero; each takes
        // that mission off the group.
        for (int button : new int[]{R.id.assign, R.id.delete}) {
            View row = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0))
                    - list.getFirstVisiblePosition());
            TestSupport.waitFor(() -> row.findViewById(button).getVisibility() == View.VISIBLE);
            // The last mission is remembered before the tap: index 2 of 3 on the first pass, index
            // 1 of 2 on the second.
            int last = adapter.getChildrenCount(0) - 1;
            Object other = adapter.getChild(0, last);
            row.findViewById(button).performClick();
            if (button == R.id.delete) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            // Rebinding the tapped row view to the last mission before the server answers reuses
            // it, as scrolling would; the action must still remove the mission that was tapped.
            adapter.getChildView(0, last, true, row, list);
            waitToast(button == R.id.assign ? R.string.assign_success : R.string.delete_success);
            // The count drops by one, and the remembered mission has moved up to last - 1, which
            // shows an earlier mission was removed.
            assertEquals(last, adapter.getChildrenCount(0));
            assertEquals(other, adapter.getChild(0, last - 1));
        }
    }
}
