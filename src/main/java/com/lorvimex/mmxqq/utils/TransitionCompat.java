/*
 * Wraps transition calls that exist only from Lollipop on; they do nothing on older devices or for
 * a null view or activity.
 */
package com.lorvimex.mmxqq.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;

/**
 * 兼容性封装类
 */
public class TransitionCompat {

    /**
     * Shared transition name for an image; the views at both ends of a shared element transition
     * must carry the same name to be matched.
     */
    public static final String NAME_IMAGE = "image";

    private static final int MIN_SDK = Build.VERSION_CODES.LOLLIPOP;

    public static void setTransitionName(View view, String transitionName) {
        if (Build.VERSION.SDK_INT >= MIN_SDK && view != null) {
            view.setTransitionName(transitionName);
        }
    }

    public static void setSharedElement(Activity activity) {
        if (Build.VERSION.SDK_INT >= MIN_SDK && activity != null) {
            Window window = activity.getWindow();
            // Entering animates the shared Fresco image from CENTER_CROP to FIT_CENTER; returning
            // runs the reverse.
            window.setSharedElementEnterTransition(DraweeTransition.createTransitionSet(
                    ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.FIT_CENTER));
            window.setSharedElementReturnTransition(DraweeTransition.createTransitionSet(
                    ScalingUtils.ScaleType.FIT_CENTER, ScalingUtils.ScaleType.CENTER_CROP));
            // Overlap lets the enter and return transitions start without waiting for the other
            // side's transition to finish.
            window.setAllowEnterTransitionOverlap(true);
            window.setAllowReturnTransitionOverlap(true);
        }
    }

}
