package com.lorvimex.mmxqq;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.apiResult.UserInfoResult;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.connect.serializer.GsonConverterFactory;
import com.lorvimex.stubserver.StubServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helper: the stand-in server, waiting on the paused main looper, and logging a fresh user
 * in through the HTTP API.
 */
public final class TestSupport {

    private static final Random RANDOM = new Random();

    private TestSupport() {
    }

    /**
     * Starts the stand-in server (once per JVM) and sets Robolectric's clock to the wall clock, so that
     * System.currentTimeMillis() in app code (the fake clock under Robolectric) agrees with the server's
     * days. Call it first in every test: Robolectric resets its clock between tests.
     */
    public static void startServer() {
        StubServer.ensureStarted();
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        // The local broadcast manager is a static singleton that outlives a test: a new one keeps screens
        // that earlier tests left open from hearing this test's broadcasts.
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The stand-in server's address, as the app's AppConfig reads it (no trailing slash). */
    public static String serverUrl() {
        return AppConfig.getServerUrl();
    }

    /** A phone number no earlier test used (11 digits). */
    public static String newPhone() {
        return "19" + String.format("%09d", RANDOM.nextInt(1000000000));
    }

    /** Runs the main looper's due tasks until cond holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met within 10 s");
    }

    /** The last validation code the server sent to the phone, or null. */
    public static String code(String phone) {
        return http("GET", "/debug/code?mobile_phone=" + phone, null, null);
    }

    /** The course's expert answers the record of a task, as the experts do on their side of the service. */
    public static void expertReply(int taskId, String text) {
        http("POST", "/debug/reply", "accompany_task_id=" + taskId + "&text=" + enc(text), null);
    }

    /** A day passes for the plan: its tasks' days move one day back. */
    public static void dayPassed(int planId) {
        assertEquals("true", http("POST", "/debug/day_passed", "accompany_plan_id=" + planId, null));
    }

    /** Logs a fresh user in through the HTTP API and stores the token in the app. */
    public static OAuthTokenResult login(String phone) {
        http("POST", "/api/common/send_validation_code", "mobile_phone=" + phone + "&type=sms", null);
        String json = http("POST", "/api/oauth/token", "grant_type=validation_code&client_id=" + enc(AppConfig.getClientId())
                + "&client_secret=" + enc(AppConfig.getClientSecret()) + "&username=" + phone + "&validation_code=" + code(phone), null);
        OAuthTokenResult result = GsonConverterFactory.getGson().fromJson(json, OAuthTokenResult.class);
        assertEquals(json, 0, result.getCode());
        XqqContext.updateContext(result);
        return result;
    }

    /**
     * Same, then fills the profile (mother of a boy born 2024-05-01; father when male) and stores the
     * user info in the app as the app does after login.
     */
    public static OAuthTokenResult loginWithProfile(String phone, boolean male) {
        OAuthTokenResult token = login(phone);
        api("POST", "account/filled_up_profile", token, "gender=" + (male ? "male" : "female")
                + "&baby_status=has_children&baby_gender=male&baby_birthday=2024-05-01");
        XqqContext.updateContext(GsonConverterFactory.getGson()
                .fromJson(api("GET", "account/user_info", token, null), UserInfoResult.class).getUserInfo());
        return token;
    }

    /** Calls the API as the given user (form or JSON body for POST); returns the JSON answer, or null. */
    public static String api(String method, String path, OAuthTokenResult token, String form) {
        return http(method, "/api/" + path, form, token == null ? null : "Bearer " + token.getAccessToken());
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String http(String method, String path, String form, String auth) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(serverUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (auth != null) {
                c.setRequestProperty("Authorization", auth);
            }
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", form.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
