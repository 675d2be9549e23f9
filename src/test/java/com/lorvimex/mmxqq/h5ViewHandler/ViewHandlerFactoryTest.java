/*
 * Tests the routing of app links through ConnectUtils. getMmlmIntent turns an mmxqq link into an
 * Intent, or into null when the route is unknown or lacks what it needs. handleMmlmUri starts the
 * result from a host activity and also accepts plain web links. Each test compares the produced
 * intent with one built by the target screen's own factory or constructor, using assertSameIntent.
 * The tests also check that unusable links show a toast, and that the login route depends on
 * whether a user is signed in.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.activity.AboutUsActivity;
import com.lorvimex.mmxqq.activity.MainActivity;
import com.lorvimex.mmxqq.activity.SettingActivity;
import com.lorvimex.mmxqq.activity.WebViewActivity;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.mvp.accompanyPlan.AccompanyPlanActivity;
import com.lorvimex.mmxqq.mvp.accompanyRecordDetail.AccompanyRecordDetailActivity;
import com.lorvimex.mmxqq.mvp.accompanyRecordList.AccompanyRecordListActivity;
import com.lorvimex.mmxqq.mvp.baseInfo.BaseInfoActivity;
import com.lorvimex.mmxqq.mvp.courseDetail.CourseDetailActivity;
import com.lorvimex.mmxqq.mvp.courseList.CourseListFragment;
import com.lorvimex.mmxqq.mvp.editName.EditNameActivity;
import com.lorvimex.mmxqq.mvp.handleMatchingRequest.HandleMatchingRequestActivity;
import com.lorvimex.mmxqq.mvp.inviteMate.InviteMateActivity;
import com.lorvimex.mmxqq.mvp.inviteMateWithMobile.InviteMateWithMobileActivity;
import com.lorvimex.mmxqq.mvp.login.LoginActivity;
import com.lorvimex.mmxqq.mvp.mateAccount.MateAccountActivity;
import com.lorvimex.mmxqq.mvp.setBabyInfo.SetBabyInfoActivity;
import com.lorvimex.mmxqq.mvp.systemMessage.SystemMessageActivity;
import com.lorvimex.mmxqq.utils.ConnectUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewHandlerFactoryTest {
    private Context mContext;

    @Before
    public void setUp() {
        TestSupport.startServer();
        mContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Intents have no value equality, so only the target component and the text of the extras are
     * compared. The link is used as the failure message.
     */
    private static void assertSameIntent(String link, Intent expected, Intent actual) {
        assertEquals(link, expected.getComponent(), actual.getComponent());
        assertEquals(link, String.valueOf(expected.getExtras()), String.valueOf(actual.getExtras()));
    }

    @Test
    public void aLinkTappedInTheAppOpensItsScreen() {
        // A real host activity is needed, because handleMmlmUri starts the screen from it and the
        // shadow of the host records what was started.
        Activity host = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.newIntent(mContext, "http://m.xqiuqian.com/")).setup().get();
        // id and sid arrive as the two numbers of CourseDetailActivity.newIntent.
        ConnectUtils.handleMmlmUri(host, "mmxqq://course_detail?id=7&sid=3");
        assertSameIntent("course_detail", CourseDetailActivity.newIntent(mContext, 7, 3),
                shadowOf(host).getNextStartedActivity());
        // a value with a stray percent sign is kept as it is
        ConnectUtils.handleMmlmUri(host, "mmxqq://proxy?url=https://example.org/sale?off=50%");
        assertSameIntent("proxy", WebViewActivity.newIntent(mContext, "https://example.org/sale?off=50%"),
                shadowOf(host).getNextStartedActivity());
        // A plain https link, not an mmxqq one, opens in WebViewActivity unchanged.
        ConnectUtils.handleMmlmUri(host, "https://example.org/a");
        assertSameIntent("web", WebViewActivity.newIntent(mContext, "https://example.org/a"),
                shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void everyRouteGivesItsScreenWithItsParameters() {
        // Each row pairs a link with the intent it must give. The proxy url is percent-encoded and
        // must arrive decoded, "me" opens MainActivity at index 2, "BabyInfo" is written in mixed
        // case, and a course_detail link with only sid gives id 0.
        Object[][] cases = {
                {"mmxqq://home", new Intent(mContext, MainActivity.class)},
                {"mmxqq://invite", new Intent(mContext, InviteMateActivity.class)},
                {"mmxqq://account_relate", new Intent(mContext, InviteMateWithMobileActivity.class)},
                {"mmxqq://account_invited?id=12", HandleMatchingRequestActivity.newIntent(mContext, 12)},
                {"mmxqq://proxy?url=http%3A%2F%2Fm.xqiuqian.com%2Fa%3Fb%3D1",
                        WebViewActivity.newIntent(mContext, "http://m.xqiuqian.com/a?b=1")},
                {"mmxqq://me", MainActivity.newIntent(mContext, 2)},
                {"mmxqq://spouse_account", new Intent(mContext, MateAccountActivity.class)},
                {"mmxqq://profile", new Intent(mContext, BaseInfoActivity.class)},
                {"mmxqq://rename", new Intent(mContext, EditNameActivity.class)},
                {"mmxqq://BabyInfo", new Intent(mContext, SetBabyInfoActivity.class)},
                {"mmxqq://message_center", new Intent(mContext, SystemMessageActivity.class)},
                {"mmxqq://course_list", CourseListFragment.newIntent(mContext)},
                {"mmxqq://course_series?id=5", CourseDetailActivity.newIntent(mContext, 5)},
                {"mmxqq://course_detail?sid=3", CourseDetailActivity.newIntent(mContext, 0, 3)},
                {"mmxqq://setting", new Intent(mContext, SettingActivity.class)},
                {"mmxqq://about", new Intent(mContext, AboutUsActivity.class)},
                {"mmxqq://task_record?id=9", AccompanyRecordDetailActivity.newIntent(mContext, 9)},
                {"mmxqq://accompany_record", new Intent(mContext, AccompanyRecordListActivity.class)},
                {"mmxqq://accompany_task", new Intent(mContext, AccompanyPlanActivity.class)},
        };
        for (Object[] c : cases) {
            assertSameIntent((String) c[0], (Intent) c[1], ConnectUtils.getMmlmIntent(mContext, (String) c[0]));
        }
    }

    @Test
    public void routesLackingWhatTheyNeedOpenNothingAndSaySo() {
        // Links with a missing or zero id, a proxy without url, a course_detail without sid, and
        // an unknown route all give null.
        String[] links = {"mmxqq://course_series", "mmxqq://course_series?id=0", "mmxqq://task_record?id=0",
                "mmxqq://account_invited", "mmxqq://proxy?x=1", "mmxqq://course_detail", "mmxqq://no_such_route"};
        for (String link : links) {
            assertNull(link, ConnectUtils.getMmlmIntent(mContext, link));
        }
        // Each null result shows one toast, so the test waits for seven. The last one carries the
        // link_not_init text.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == links.length);
        assertEquals(mContext.getString(R.string.link_not_init), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginRouteOpensLoginOnlyWhenSignedOut() {
        // Signed out, the login route gives the login screen. After signing in with a profile, it
        // gives nothing.
        XqqContext.clear();
        assertEquals(LoginActivity.class.getName(),
                ConnectUtils.getMmlmIntent(mContext, "mmxqq://login").getComponent().getClassName());
        TestSupport.loginWithProfile(TestSupport.newPhone(), false);
        assertNull(ConnectUtils.getMmlmIntent(mContext, "mmxqq://login"));
    }
}
