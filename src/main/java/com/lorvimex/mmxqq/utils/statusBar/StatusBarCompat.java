/*
 * Puts an activity's window into one of three status bar modes on Lollipop and later. The first is
 * a solid colour with content below the bar. The second is a transparent or lightly shaded bar
 * with content drawn under it. The third is a transparent bar over a collapsing header that turns
 * solid once the header has collapsed. Each mode clears the translucent flag, enables the bar
 * background and sets fitsSystemWindows on the content's first child, so the modes can follow one
 * another in any order. On older versions every method returns without changes.
 */
package com.lorvimex.mmxqq.utils.statusBar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.utils.UIUtils;

/**
 * Status bar colour and translucency (Lollipop and later).
 */
public class StatusBarCompat {

    /**
     * Back to the app's normal status bar colour.
     */
    public static void setStatusBarColor(Activity activity) {
        setStatusBarColor(activity, UIUtils.getColor(R.color.c4));
    }

    private static void setStatusBarColor(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Clearing the translucent flag and adding the bar-background flag are both needed for
            // setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Drops the full-screen layout flags that the other modes set, so content no longer
            // starts under the bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            window.setStatusBarColor(statusColor);
            // The content root is padded below the bar again.
            setFitsSystemWindows(activity, true);
        }
    }

    public static void translucentStatusBar(Activity activity) {
        translucentStatusBar(activity, false);
    }

    /**
     * Lays the content out under the status bar. With hideStatusBarBackground the bar is fully
     * transparent, otherwise it keeps a light shade.
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Content is laid out from the top of the screen, under the bar. The stable flag keeps
            // the insets fixed.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Alpha 0x33 is 51 of 255, roughly 20% black.
            window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT
                    : Color.argb(0x33, 0, 0, 0));
            // Without this, the content root would stay padded below the bar and nothing would
            // show under it.
            setFitsSystemWindows(activity, false);
        }
    }

    public static void setStatusBarColorWithCollapsingToolbar(Activity activity, AppBarLayout appBarLayout,
            CollapsingToolbarLayout collapsingToolbarLayout, Toolbar toolbar, int statusColor) {
        // Same as the full overload with a collapsingOffset of 0.
        setStatusBarColorWithCollapsingToolbar(activity, appBarLayout, collapsingToolbarLayout, toolbar, 0,
                statusColor);
    }

    /**
     * The status bar is transparent over the expanded header and takes statusColor once the bar
     * has collapsed past the scrim trigger (less collapsingOffset pixels).
     */
    public static void setStatusBarColorWithCollapsingToolbar(final Activity activity, AppBarLayout appBarLayout,
            final CollapsingToolbarLayout collapsingToolbarLayout, Toolbar toolbar, final int collapsingOffset,
            final int statusColor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        final Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        setFitsSystemWindows(activity, false);
        // The header layouts also drop fitsSystemWindows, so they are not padded by the status bar
        // inset either.
        ViewCompat.setFitsSystemWindows(appBarLayout, false);
        ViewCompat.setFitsSystemWindows(collapsingToolbarLayout, false);
        if (toolbar != null) {
            // The toolbar goes below the status bar; the header image stays behind it.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            // The toolbar alone is pushed down by the bar height. The toolbar's layout params must
            // be MarginLayoutParams, or the cast above throws.
            params.topMargin = StatusBarCompatKitKat.getStatusBarHeight(activity);
            toolbar.setLayoutParams(params);
        }
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is zero or negative while the header collapses, hence the abs.
                // For example, a height of 600, a scrim trigger of 200 and an offset of 0 give a
                // threshold of 400. An offset of -450 passes it and the bar takes statusColor,
                // while -300 keeps it transparent.
                boolean collapsed = Math.abs(verticalOffset) > appBarLayout.getHeight()
                        - collapsingToolbarLayout.getScrimVisibleHeightTrigger() - collapsingOffset;
                window.setStatusBarColor(collapsed ? statusColor : Color.TRANSPARENT);
            }
        });
    }

    private static void setFitsSystemWindows(Activity activity, boolean fits) {
        // Acts on the first child of the content frame, the activity's own root view. If there is
        // none, it does nothing.
        ViewGroup content = activity.findViewById(android.R.id.content);
        View child = content == null ? null : content.getChildAt(0);
        if (child != null) {
            ViewCompat.setFitsSystemWindows(child, fits);
            // Asks for the insets to be dispatched again, so the new setting applies at once.
            ViewCompat.requestApplyInsets(child);
        }
    }
}
