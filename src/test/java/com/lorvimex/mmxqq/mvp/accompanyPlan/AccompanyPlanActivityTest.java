/*
 * Tests the plan list screen. Plans are made and finished through PlanFixture, and the screen is
 * opened from its own intent. Rows are reached by scrolling the RecyclerView until a view holder
 * is bound. The right toolbar item toggles edit mode, in which unfinished plans show a quit button
 * whose confirmation revokes the plan on the server. Row taps are checked through the intents
 * Screens.next returns, and one test covers rows that are rebound or have moved before an action
 * completes.
 */
package com.lorvimex.mmxqq.mvp.accompanyPlan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.activity.Screens;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.mvp.PlanFixture;
import com.lorvimex.mmxqq.mvp.courseDetail.CourseDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.lorvimex.mmxqq.mvp.PlanFixture.FOR_BOTH;
import static com.lorvimex.mmxqq.mvp.PlanFixture.FOR_MOTHER;
import static com.lorvimex.mmxqq.mvp.PlanFixture.SUITE;
import static com.lorvimex.mmxqq.mvp.PlanFixture.clickRight;
import static com.lorvimex.mmxqq.mvp.PlanFixture.complete;
import static com.lorvimex.mmxqq.mvp.PlanFixture.createPlan;
import static com.lorvimex.mmxqq.mvp.PlanFixture.plan;
import static com.lorvimex.mmxqq.mvp.PlanFixture.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccompanyPlanActivityTest {
    /**
     * Each test gets a fresh server and media info for the course pages.
     */
    @Before
    public void setUp() {
        PlanFixture.start();
    }

    static AccompanyPlanActivity open() {
        return Robolectric.buildActivity(AccompanyPlanActivity.class,
                AccompanyPlanActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    /**
     * Scrolls first because only rows that are bound have a view holder; the wait lets the
     * position be laid out.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Eleven finished single plans and a pending suite: two pages, the second asked for at the end. */
    @Test
    public void listsPlansPageByPageAndOpensTheCourse() {
        OAuthTokenResult me = TestSupport.loginWithProfile(TestSupport.newPhone(), false);
        // Eleven plans finished at once plus one pending suite make twelve, more than a first page
        // of ten holds.
        for (int i = 0; i < 11; i++) {
            complete(me, createPlan(me, 0, 0, FOR_MOTHER), "");
        }
        createPlan(me, SUITE, 0, 101, 102, 103);

        RecyclerView list = open().findViewById(R.id.recycler_view);
        // Page one holds ten plans.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        View suite = row(list, 0);
        // The suite plan is created last, so in the newest-first list it is row 0; it has three
        // tasks and none done, so its bar reads 0 of 3.
        assertEquals("Course 1 of 3", text(suite, R.id.plan_statistic));
        assertEquals(3, ((ProgressBar) suite.findViewById(R.id.progress)).getMax());
        assertEquals(0, ((ProgressBar) suite.findViewById(R.id.progress)).getProgress());
        assertEquals("For mum", text(suite, R.id.assign_to));
        // Row 1 is one of the finished single plans, so it shows the finished layout.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.finished_layout).getVisibility());

        // Binding the last row of page one loads page two, bringing the total to twelve.
        row(list, 9);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 11 + 1);

        row(list, 0).performClick();
        // A suite row opens the course page with the suite id in its intent.
        Intent intent = Screens.next();
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SUITE, intent.getIntExtra("suiteId", -1));
        // Row 11, the oldest single plan, opens its course by the course id.
        row(list, 11).performClick();
        assertEquals(FOR_MOTHER, Screens.next().getIntExtra("id", -1));
    }

    /** Edit mode offers quit only on unfinished plans; confirming revokes on the server. */
    @Test
    public void revokesAPendingPlanAfterConfirm() {
        OAuthTokenResult me = TestSupport.loginWithProfile(TestSupport.newPhone(), false);
        // One finished plan and one pending plan; the pending one is newer, so it is row 0.
        complete(me, createPlan(me, 0, 0, FOR_MOTHER), "");
        int pending = createPlan(me, 0, 0, FOR_BOTH);

        AccompanyPlanActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Outside edit mode no row offers quit.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.quit).getVisibility());
        clickRight(activity);
        TestSupport.waitFor(() -> row(list, 0).findViewById(R.id.quit).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.quit).getVisibility());

        row(list, 0).findViewById(R.id.quit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast(R.string.revoke_success);
        // After the revoke the list keeps only the finished plan.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertNull(plan(me, pending));
    }

    /**
     * A row tapped while the list rebinds opens nothing; a revoke whose row moved, because another plan
     * was quit on its course page meanwhile, takes off its own plan.
     */
    @Test
    public void rowsThatMoveOrRebindActOnTheirOwnPlan() {
        OAuthTokenResult me = TestSupport.loginWithProfile(TestSupport.newPhone(), false);
        // Two pending plans; the newer one is row 0 and the older one is row 1.
        int older = createPlan(me, 0, 0, FOR_MOTHER);
        int newer = createPlan(me, 0, 0, FOR_BOTH);

        AccompanyPlanActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View first = row(list, 0);
        // Two toggles leave edit mode off but rebind the rows, so first is the view captured
        // before that rebind.
        clickRight(activity);
        clickRight(activity);
        first.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Edit mode is on again, and quit is tapped on row 1, the older plan.
        clickRight(activity);
        TestSupport.waitFor(() -> row(list, 1).findViewById(R.id.quit).getVisibility() == View.VISIBLE);
        row(list, 1).findViewById(R.id.quit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming sends the revoke; the loop that follows runs main-looper tasks one at a time
        // only until the dialog closes, leaving later work queued.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        while (dialog.isShowing()) shadowOf(Looper.getMainLooper()).runOneTask();
        // Meanwhile the newer plan is revoked on the server and the quitAccompanyList broadcast
        // with its id is sent at once, so the older plan moves up to row 0 before the first revoke
        // is answered.
        TestSupport.api("POST", "v2/task/revoke_plan", me, "accompany_plan_id=" + newer);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcastSync(new Intent("quitAccompanyList").putExtra("id", newer));
        waitToast(R.string.revoke_success);
        // Both plans end up gone: the newer one through the broadcast, the older one through the
        // pending revoke, which acts on its own plan and not on the row it started from.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertNull(plan(me, older));
    }
}
