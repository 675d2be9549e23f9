package com.lorvimex.mmxqq.common;

import android.os.SystemClock;
import android.util.DisplayMetrics;

/**
 * App-wide constants and settings: OAuth client, screen size, server time and the server
 * addresses. The addresses come from the system property "mmxqq.server".
 */
public class AppConfig {

    private static final String CLIENT_ID = "mmxqq_android";
    private static final String CLIENT_SECRET = "mmxqq_android_secret";

    private static final String SERVER_PROPERTY = "mmxqq.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8765";

    /**
     * Server time in seconds as last fetched, and the elapsed-realtime (ms) when it was fetched.
     */
    private static long sServerTime;
    private static long sServerTimeFetchedAt;

    public static String getClientId() {
        return CLIENT_ID;
    }

    public static String getClientSecret() {
        return CLIENT_SECRET;
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics() {
        return XqqApplication.getContext().getResources().getDisplayMetrics();
    }

    /**
     * Seconds; the fetched server time plus the time passed since, or the device time when the
     * server time has not been fetched.
     */
    public static long getServerTime() {
        if (sServerTime <= 0) {
            return System.currentTimeMillis() / 1000;
        }
        return sServerTime + (SystemClock.elapsedRealtime() - sServerTimeFetchedAt) / 1000;
    }

    public static void setServerTime(long serverTime) {
        sServerTime = serverTime;
        sServerTimeFetchedAt = SystemClock.elapsedRealtime();
    }

    public static String getServerUrl() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    /**
     * Base of the REST API, ends with "/".
     */
    public static String getApiUrl() {
        return getServerUrl() + "/api/";
    }

    /**
     * Base of the web pages, ends with "/".
     */
    public static String getWebUrl() {
        return getServerUrl() + "/web/";
    }

    /**
     * Image host; picture keys are appended as "/key".
     */
    public static String getImageUrl() {
        return getServerUrl() + "/img";
    }

    /**
     * Host that picture uploads are posted to.
     */
    public static String getUploadUrl() {
        return getServerUrl();
    }
}
