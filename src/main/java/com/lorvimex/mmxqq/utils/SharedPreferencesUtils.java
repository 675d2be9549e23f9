/*
 * Reads and writes boolean, string, long and int values in one private SharedPreferences file
 * named by tag, which each call obtains from the application context. Setters commit with apply(),
 * which updates the in-memory values at once and writes to disk in the background. A read right
 * after a write therefore sees the new value.
 */
package com.lorvimex.mmxqq.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lorvimex.mmxqq.common.XqqApplication;

public class SharedPreferencesUtils {
    /**
     * File name used by every getter and setter; changing it leaves values written under the old
     * name unread.
     */
    public static final String tag = "com.lorvimex.mmxqq";

    public static boolean getPreferenceBoolean(String key, boolean defValue) {
        Context context = XqqApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    public static void setPreferenceBoolean(String key, boolean value) {
        Context context = XqqApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(tag,
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Returns an empty string when the key is absent, so the caller cannot tell a missing key from
     * a stored empty string.
     */
    public static String getPreferenceValue(String key) {
        Context context = XqqApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(tag,
                Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public static void setPreferenceValue(String key, String value) {
        Context context = XqqApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(tag,
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * As with every getter here, a key stored under a different type makes SharedPreferences throw
     * ClassCastException rather than return defValue.
     */
    public static long getPreferenceLong(String key, long defValue) {
        Context context = XqqApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        return preferences.getLong(key, defValue);
    }

    public static void setPreferenceLong(String key, long value) {
        Context context = XqqApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(tag,
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static int getPreferenceInt(String key, int defValue) {
        Context context = XqqApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }

    public static void setPreferenceInt(String key, int value) {
        Context context = XqqApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(tag,
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }
}
