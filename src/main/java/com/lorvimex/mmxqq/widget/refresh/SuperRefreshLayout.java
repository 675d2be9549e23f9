/*
 * Swipe-to-refresh layout whose progress colour is set from R.color.c1; the one-argument
 * constructor delegates to the two-argument one, so layouts made in code and from XML get the same
 * colour.
 */
package com.lorvimex.mmxqq.widget.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.lorvimex.mmxqq.R;

/**
 * Pull-to-refresh layout in the app's colour.
 */
public class SuperRefreshLayout extends SwipeRefreshLayout {

    public SuperRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.c1);
    }
}
