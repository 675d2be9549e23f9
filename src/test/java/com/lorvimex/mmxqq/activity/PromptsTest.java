/*
 * Robolectric tests of two prompts the app's screens raise: the upgrade offer and the request to
 * turn notifications on. Each test starts from Screens.reset, which starts the test server and
 * clears the static session and upgrade state, and ends with CourseViews.closeAll. The upgrade
 * test sets a system property for the latest version before re-running the start-up call, then
 * reads each started screen through Screens.next and Screens.follow. The notification test first
 * stores the preferences the home checks before this prompt, then switches notifications off on
 * the shadowed NotificationManager.
 */
package com.lorvimex.mmxqq.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.connect.serializer.GsonConverterFactory;
import com.lorvimex.mmxqq.dialog.OpenNotificationDialog;
import com.lorvimex.mmxqq.model.VersionInfoModel;
import com.lorvimex.mmxqq.mvp.CourseViews;
import com.lorvimex.mmxqq.mvp.login.LoginActivity;
import com.lorvimex.mmxqq.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

    @Before
    public void setUp() throws Exception {
        // The upgrade flags and the session live in static fields, so without this reset an
        // earlier test's prompt or login would carry over.
        Screens.reset();
    }

    @After
    public void closeScreens() {
        // Closes the screens opened through CourseViews, such as the home in the notification
        // test.
        CourseViews.closeAll();
    }

    /**
     * Parses the JSON with the app's own Gson so the fields map as they do in the app; only
     * upgrade_status varies, and the latest version stays 2.0.0.
     */
    private static VersionInfoModel version(String status) {
        return GsonConverterFactory.getGson().fromJson("{\"upgrade_status\":\"" + status + "\",\"latest_version\":\"2.0.0\","
                + "\"msg\":\"Faster pages\",\"url\":\"http://127.0.0.1/web/download\"}", VersionInfoModel.class);
    }

    @Test
    public void aNewerVersionIsOfferedOnLoginAndHomeAndOnlyANormalOneCanBeIgnored() {
        // the server offers 2.0.0: the application's start-up call (init_info) asks for the prompt
        System.setProperty("mmxqq.latest_version", "2.0.0");
        // The finally block clears the property even if the wait times out, so it can't leak into
        // later tests.
        try {
            // Re-running onCreate repeats the start-up call while the property is set; the wait
            // polls until the static flag is set that makes the next created screen open the
            // upgrade prompt.
            RuntimeEnvironment.getApplication().onCreate();
            TestSupport.waitFor(() -> UpgradeActivity.isNeedShowUpgradeWhenActivityCreate);
        } finally {
            System.clearProperty("mmxqq.latest_version");
        }
        // With the flag set, creating the login screen starts UpgradeActivity; follow checks the
        // class and builds the activity from that very intent.
        Robolectric.buildActivity(LoginActivity.class).setup();
        UpgradeActivity upgrade = Screens.follow(UpgradeActivity.class).get();
        // The upgrade screen shows its content in a dialog, whose title must carry the offered
        // version.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.title)).getText().toString().contains("2.0.0"));
        // For a normal upgrade, check hands the download to a chooser and finishes the upgrade
        // screen, so the app stays usable.
        dialog.findViewById(R.id.check).performClick();
        assertEquals(Intent.ACTION_CHOOSER, Screens.next().getAction());
        assertTrue(upgrade.isFinishing());

        // a signed-in user goes from the launcher to the home, which asks for the prompt too
        Screens.user(TestSupport.newPhone(), true, false);
        // The flag is set again by hand so the home's check sees a pending prompt without another
        // start-up call.
        UpgradeActivity.isNeedShowUpgradeWhenActivityCreate = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(UpgradeActivity.class.getName(), Screens.next().getComponent().getClassName());

        // The forced case sets the static model directly and builds the activity from its own
        // newIntent, skipping the start-up call.
        UpgradeActivity.sVersionInfoModel = version("force");
        UpgradeActivity forced = Robolectric.buildActivity(UpgradeActivity.class,
                UpgradeActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        // A forced prompt hides cancel, and check leaves both the dialog and the activity open, so
        // the user can't get past it.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        dialog.findViewById(R.id.check).performClick();
        assertTrue(dialog.isShowing());
        assertFalse(forced.isFinishing());
        // Cleared so the forced model isn't left in static state after this test.
        UpgradeActivity.sVersionInfoModel = null;
    }

    @Test
    public void theHomePromptsOnceForNotificationsWhileTheyAreOff() {
        Screens.user(TestSupport.newPhone(), true, false);
        // the home's earlier prompts are passed: guide seen, pop-up ad closed, no task to remind of
        SharedPreferencesUtils.setPreferenceBoolean("v2.0.0_main", true);
        SharedPreferencesUtils.setPreferenceInt("last_pop_up_id", 2);
        // The prompt is only expected while notifications are off, so they are switched off before
        // the home opens.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity home = CourseViews.open(MainActivity.class, MainActivity.newIntent(RuntimeEnvironment.getApplication(), 0));
        // The dialog appears some time after the home opens, so the test polls for it instead of
        // reading it at once.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof OpenNotificationDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Start must open this app's details page in system settings and store the flag that the
        // prompt has been shown.
        dialog.findViewById(R.id.start).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Screens.next().getAction());
        assertTrue(SharedPreferencesUtils.getPreferenceBoolean("HAS_SHOW_NOTIFICATION_DIALOG", false));

        // Running the check again while notifications are still off must not raise a new dialog,
        // because the stored flag limits the prompt to once.
        OpenNotificationDialog.checkNeedShowNotificationDialog(home);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
