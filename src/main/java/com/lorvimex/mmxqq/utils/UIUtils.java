package com.lorvimex.mmxqq.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.lorvimex.mmxqq.common.XqqApplication;

/**
 * Resource and size helpers on the application context.
 */
public class UIUtils {

    public static int dip2px(float dp) {
        float density = XqqApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(XqqApplication.getContext(), colorRes);
    }

    /**
     * The bounds are set to the intrinsic size, ready for setCompoundDrawables.
     */
    public static Drawable getDrawable(int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(XqqApplication.getContext(), drawableRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    public static String getString(int stringRes) {
        return XqqApplication.getContext().getString(stringRes);
    }

    /**
     * In pixels.
     */
    public static float getDimen(int dimenRes) {
        return XqqApplication.getContext().getResources().getDimension(dimenRes);
    }
}
