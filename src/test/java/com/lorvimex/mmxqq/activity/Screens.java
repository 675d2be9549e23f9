package com.lorvimex.mmxqq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.apiResult.UserInfoResult;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.connect.serializer.GsonConverterFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper of the start and account screens: a clean session per test, and following the screens
 * the app starts.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Starts the server, lets the application's start-up call (init_info) land, then drops the
     * session, its listeners and the upgrade prompt that earlier tests left in memory.
     */
    public static void reset() throws Exception {
        TestSupport.startServer();
        for (int i = 0; i < 100 && UpgradeActivity.sVersionInfoModel == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        UpgradeActivity.sVersionInfoModel = null;
        UpgradeActivity.isNeedShowUpgradeWhenActivityCreate = false;
        Field field = XqqContext.class.getDeclaredField("sContext");
        field.setAccessible(true);
        field.set(null, null);
        XqqContext.clear();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** The latest toast, once the posted toasts have shown. */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** A fresh user, logged in, with its user info stored as the app stores it. */
    public static OAuthTokenResult user(String phone, boolean filled, boolean male) {
        OAuthTokenResult token = filled ? TestSupport.loginWithProfile(phone, male) : TestSupport.login(phone);
        if (!filled) {
            XqqContext.updateContext(GsonConverterFactory.getGson().fromJson(
                    TestSupport.api("GET", "account/user_info", token, null), UserInfoResult.class).getUserInfo());
        }
        return token;
    }

    /** Waits for the next screen the app starts. */
    public static Intent next() {
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next screen, checks it is of the class, and starts it from that intent. */
    public static <T extends Activity> ActivityController<T> follow(Class<T> cls) {
        Intent intent = next();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** A finger tap (down and up in place), for views that react to touches rather than clicks. */
    public static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
