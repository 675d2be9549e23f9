package com.lorvimex.mmxqq.utils.statusBar;

import android.content.Context;

/**
 * Status bar helpers shared by the translucent modes.
 */
public class StatusBarCompatKitKat {

    /**
     * Height of the status bar in pixels, 0 when the system gives none.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelOffset(resId);
        }
        return result;
    }
}
