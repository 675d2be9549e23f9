package com.lorvimex.mmxqq.mvp;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.connect.AppClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helper of the home and course screens: the paused main looper draws no frames, so the window
 * is laid out by hand before its shown texts are searched.
 */
public final class CourseViews {

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private CourseViews() {
    }

    /** Runs body with the app pointed at a closed port, as when the server can't be reached. */
    public static void offline(Callable<?> body) throws Exception {
        String server = System.getProperty("mmxqq.server");
        Field retrofit = AppClient.class.getDeclaredField("sRetrofit");
        retrofit.setAccessible(true);
        System.setProperty("mmxqq.server", "http://127.0.0.1:9");
        retrofit.set(null, null);
        try {
            body.call();
        } finally {
            if (server == null) System.clearProperty("mmxqq.server"); else System.setProperty("mmxqq.server", server);
            retrofit.set(null, null);
        }
    }

    /** Starts a screen from the intent, as the app does, and keeps it for closeAll. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /**
     * Destroys the screens open() started: their receivers sit on the process-wide
     * LocalBroadcastManager and would otherwise hear the broadcasts of later tests.
     */
    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /**
     * Lays out the root at screen width and ten screens tall (so whole lists get their rows) and
     * returns the shown TextView whose text is text, or null.
     */
    public static TextView find(View root, String text) {
        DisplayMetrics m = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(m.heightPixels * 10, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, m.widthPixels, m.heightPixels * 10);
        return search(root, text);
    }

    private static TextView search(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = search(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the list row (the child of a RecyclerView) that holds the view. */
    public static void clickRow(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Waits until the screen shows text, then returns that view. */
    public static TextView waitShown(Activity activity, String text) {
        TestSupport.waitFor(() -> shows(activity, text));
        return find(activity.getWindow().getDecorView(), text);
    }
}
