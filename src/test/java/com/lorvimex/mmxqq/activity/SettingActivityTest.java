/*
 * Robolectric tests of the settings screen: logging out, clearing the cache, rating the app in a
 * market and opening the about page. Each test resets shared state, signs in a fresh user through
 * Screens, builds the screen, clicks a control, and checks the toast, the started screen or the
 * session.
 */
package com.lorvimex.mmxqq.activity;

import android.content.Intent;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.mvp.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndHere() {
        OAuthTokenResult token = Screens.user(TestSupport.newPhone(), true, false);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logout must start the login screen, show the success toast, clear the local session and
        // finish the settings screen.
        setting.findViewById(R.id.logout).performClick();
        Intent login = Screens.next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(setting.getString(R.string.logout_success), Screens.toast());
        assertFalse(XqqContext.context().hasLogin());
        assertTrue(setting.isFinishing());
        // The old refresh token is then sent to the server directly, so the test also checks the
        // server side of logout; the reply must contain 100001.
        String refresh = TestSupport.api("POST", "oauth/refresh_token", null, "grant_type=refresh_token&client_id=c"
                + "&client_secret=s&refresh_token=" + token.getRefreshToken());
        assertTrue(refresh, refresh.contains("100001"));
    }

    @Test
    public void cacheMarketAndAbout() {
        Screens.user(TestSupport.newPhone(), true, false);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.clear_cache).performClick();
        assertEquals(setting.getString(R.string.clear_cache_success), Screens.toast());
        setting.findViewById(R.id.remark).performClick();
        // This toast is what the rate entry shows here, where no market app handles it.
        assertEquals(setting.getString(R.string.please_install_market_first), Screens.toast());

        setting.findViewById(R.id.about_us).performClick();
        // About opens as a new screen; follow checks its class and builds it from that intent, and
        // its version label must read Version 1.0.0.
        AboutUsActivity about = Screens.follow(AboutUsActivity.class).get();
        assertEquals("Version 1.0.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }
}
