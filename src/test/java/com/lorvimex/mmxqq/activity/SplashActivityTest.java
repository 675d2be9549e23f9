/*
 * Robolectric tests of where the splash screen leads: the first-run guide, the start delay and the
 * back press, the token refresh for signed-in users, expired or rejected sessions, and a cached
 * full-screen ad. Each test starts from Screens.reset, advances the main looper's clock with
 * Screens.idleFor, and reads the started screens with Screens.next or Screens.follow. The cached
 * ad is a JSON file saved under the name full_screen_ad; a valid one gets start and end times just
 * around the current time.
 */
package com.lorvimex.mmxqq.activity;

import android.app.Activity;
import android.content.Intent;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.mvp.login.LoginActivity;
import com.lorvimex.mmxqq.utils.FileUtils;
import com.lorvimex.mmxqq.utils.SharedPreferencesUtils;
import com.lorvimex.mmxqq.widget.AdSkipView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    /**
     * Advances 2000 ms, by which time the first test shows the splash has moved on, and returns
     * the screen it started.
     */
    private static Intent startSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Screens.idleFor(2000);
        return Screens.next();
    }

    @Test
    public void loggedOutFirstRunShowsTheGuideOnceThenLogin() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 1000 ms the splash is still waiting; after another 1000 ms it has finished and
        // started the guide.
        Screens.idleFor(1000);
        assertFalse(splash.isFinishing());
        Screens.idleFor(1000);
        assertTrue(splash.isFinishing());
        Activity guide = Screens.follow(GuideActivity.class).get();
        // The guide's seen flag is stored once the guide opens, so the second splash in this test
        // goes straight to login.
        assertTrue(SharedPreferencesUtils.getPreferenceBoolean("has_show_guide_activity_v2", false));
        guide.findViewById(R.id.start).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.next().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        assertEquals(LoginActivity.class.getName(), startSplash().getComponent().getClassName());
    }

    @Test
    public void backBeforeTheDelayEndsOpensNothing() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.idleFor(1000);
        // Back during the wait must cancel the pending move, so nothing starts even once the full
        // delay has passed.
        splash.onBackPressed();
        Screens.idleFor(2000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loggedInRefreshesTheTokenReloadsAndOpensHome() {
        String phone = TestSupport.newPhone();
        OAuthTokenResult token = Screens.user(phone, true, false);
        // The stale local name lets the test see that the splash reloads the user info from the
        // server.
        XqqContext.context().setName("stale");
        // no usable ad cached: one from an earlier version no longer fits the model
        FileUtils.getInstance().saveValueToFile("{\"start_at\":\"soon\"}", "full_screen_ad");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), Screens.next().getComponent().getClassName());
        // A changed access token shows a refresh took place; the name must be the server's,
        // "Parent " plus the phone's characters from index 7 on, which are the last four digits of
        // an 11-digit number.
        assertNotEquals(token.getAccessToken(), XqqContext.context().getAccessToken());
        assertEquals("Parent " + phone.substring(7), XqqContext.context().getName());
        // The system message count arrives later than the home screen, so the test polls for it.
        TestSupport.waitFor(() -> XqqContext.context().getSystemMessageCount() == 1);
    }

    @Test
    public void expiredOrRejectedSessionsEndAtLogin() {
        // The guide is marked as seen so that login, not the guide, is the expected screen.
        SharedPreferencesUtils.setPreferenceBoolean("has_show_guide_activity_v2", true);
        Screens.user(TestSupport.newPhone(), true, false);
        // The expiry is in epoch seconds and set one second in the past, so the session counts as
        // expired and the splash logs out.
        XqqContext.context().setExpiresIn(System.currentTimeMillis() / 1000 - 1);
        assertEquals(LoginActivity.class.getName(), startSplash().getComponent().getClassName());
        assertFalse(XqqContext.context().hasLogin());

        Screens.user(TestSupport.newPhone(), true, false);
        // A refresh token the server rejects must also end at the login screen.
        XqqContext.context().setRefreshToken("revoked");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), Screens.next().getComponent().getClassName());
    }

    /** A signed-in user's splash with a valid cached ad, once the ad is shown. */
    private static SplashActivity openWithCachedAd() {
        Screens.user(TestSupport.newPhone(), true, false);
        // Ad times are epoch seconds; a window of a minute on each side of now makes the ad
        // currently valid.
        long now = System.currentTimeMillis() / 1000;
        FileUtils.getInstance().saveValueToFile("{\"id\":1,\"image\":\"seed_ad_full.png\",\"url\":\"mmxqq://setting\","
                + "\"start_at\":" + (now - 60) + ",\"end_at\":" + (now + 60) + "}", "full_screen_ad");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The ad view appears only after the splash has read the file, so the test waits until the
        // skip view exists.
        TestSupport.waitFor(() -> splash.findViewById(R.id.skip) != null);
        return splash;
    }

    @Test
    public void aValidCachedAdIsShownAndATapOpensHomeAndItsLink() {
        SplashActivity splash = openWithCachedAd();
        assertFalse(splash.isFinishing());

        // The ad image does not decode here, so the skip ring stays hidden; the tap still works.
        splash.findViewById(R.id.img).performClick();
        // Started screens are read newest first: the link, then home beneath it.
        assertEquals(SettingActivity.class.getName(), Screens.next().getComponent().getClassName());
        // Home was started first; the ad's link leads to settings, which was started after it.
        assertEquals(MainActivity.class.getName(), Screens.next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skippingTheAdCountdownOpensHomeOnce() {
        SplashActivity splash = openWithCachedAd();
        AdSkipView skip = splash.findViewById(R.id.skip);
        // the countdown runs as once the ad image has loaded; the skip comes before it ends
        skip.start();
        // Skipping during the countdown opens home; idling past the countdown's end then shows it
        // doesn't open home a second time.
        skip.performClick();
        assertEquals(MainActivity.class.getName(), Screens.next().getComponent().getClassName());
        Screens.idleFor(4000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
