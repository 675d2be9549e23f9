/*
 * Checks that the course page's menu hands the pending task of a shared plan to the partner.
 * PlanFixture.start runs first, couple() gives both tokens, and the plan is created with the
 * second member's token. The first member's id must end up in the server's
 * current_task.assigned_to.
 */
package com.lorvimex.mmxqq.mvp.courseDetail;

import android.view.Menu;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.mvp.PlanFixture;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lorvimex.mmxqq.mvp.PlanFixture.FOR_BOTH;
import static com.lorvimex.mmxqq.mvp.PlanFixture.couple;
import static com.lorvimex.mmxqq.mvp.PlanFixture.createPlan;
import static com.lorvimex.mmxqq.mvp.PlanFixture.plan;
import static com.lorvimex.mmxqq.mvp.PlanFixture.userId;
import static com.lorvimex.mmxqq.mvp.PlanFixture.waitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReassignTaskTest {
    /** The course page's menu gives the mother's pending task to the father. */
    @Test
    public void givesThePendingTaskToThePartner() {
        PlanFixture.start();
        OAuthTokenResult[] couple = couple();
        // The plan is created with couple[1]'s token.
        int planId = createPlan(couple[1], 0, 0, FOR_BOTH);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class,
                CourseDetailActivity.newIntent(RuntimeEnvironment.getApplication(), FOR_BOTH, 0)).setup().get();
        // The action view showing means the page has loaded, so its menu exists.
        TestSupport.waitFor(() -> detail.findViewById(R.id.action).isShown());
        // Clicks the menu item whose id is Menu.FIRST.
        shadowOf(detail).clickMenuItem(Menu.FIRST);
        waitToast(R.string.assign_success);
        // The plan is read back through couple[1]. assigned_to must equal couple[0]'s id.
        assertEquals(userId(couple[0]), plan(couple[1], planId).getAsJsonObject("current_task").get("assigned_to").getAsInt());
    }
}
