/*
 * Robolectric tests of the home tab, which is MainActivity opened on tab index 0 through
 * CourseViews. CourseViews also closes every opened screen after each test. One test checks the
 * recommended list and its reload on the "add_mission_success" local broadcast. The other checks
 * the order of the first-load prompts across three openings: the guide dialog, then the pop-up ad,
 * then a partner invite that takes the ad's place.
 */
package com.lorvimex.mmxqq.mvp.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.activity.MainActivity;
import com.lorvimex.mmxqq.activity.PushActivity;
import com.lorvimex.mmxqq.activity.Screens;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.dialog.MainGuideDialog;
import com.lorvimex.mmxqq.mvp.CourseViews;
import com.lorvimex.mmxqq.mvp.PlanFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/**
 * The home tab: recommended courses and pending plans, the reload on a plan change and the prompts of
 * the first load.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @After
    public void closeScreens() {
        CourseViews.closeAll();
    }

    private static Activity openHome() {
        // Index 0 selects the home tab. PersonalTest passes 2 for the me tab.
        return CourseViews.open(MainActivity.class, MainActivity.newIntent(RuntimeEnvironment.getApplication(), 0));
    }

    @Test
    public void homeShowsRecommendationsAndReloadsWhenAPlanIsAdded() throws Exception {
        Screens.reset();
        OAuthTokenResult token = Screens.user(TestSupport.newPhone(), true, false);
        Activity activity = openHome();
        CourseViews.waitShown(activity, "Bath Time Talk");

        // The plan is created on the server only. The home screen shows it only after the
        // broadcast below triggers a reload.
        PlanFixture.createPlan(token, 0, PlanFixture.userId(token), PlanFixture.FOR_BOTH);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("add_mission_success"));
        CourseViews.waitShown(activity, "Bedtime Calm");
    }

    @Test
    public void firstLoadPromptsGuideThenPopUpAdThenInvite() throws Exception {
        Screens.reset();
        OAuthTokenResult inviter = TestSupport.loginWithProfile(TestSupport.newPhone(), true);
        String phone = TestSupport.newPhone();
        Screens.user(phone, true, false);
        openHome();
        // The guide is the first prompt, and it is dismissed so the later openings can reach their
        // own prompts.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MainGuideDialog);
        ShadowDialog.getLatestDialog().dismiss();

        Activity again = openHome();
        // The second opening shows the pop-up ad view now that the guide has been seen.
        TestSupport.waitFor(() -> again.findViewById(R.id.pop_up) != null);

        // a partner's invite comes before the ad
        TestSupport.api("POST", "matching_request/create", inviter, "mobile_phone=" + phone);
        openHome();
        assertEquals(PushActivity.class.getName(), Screens.next().getComponent().getClassName());
    }
}
