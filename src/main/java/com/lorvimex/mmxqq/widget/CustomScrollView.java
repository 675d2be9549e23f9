/*
 * Holds the scroll view at one vertical offset while disabled: disableScroll records the offset,
 * and every scroll change while the flag is set jumps straight back to it. enableScroll clears the
 * flag, and scrolling goes on from wherever the view then is.
 */
package com.lorvimex.mmxqq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView whose scroll can be held at one position (disableScroll) and released again
 * (enableScroll).
 */
public class CustomScrollView extends ScrollView {
    private boolean isScrollDisabled = false;
    private int mDisabledY;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void disableScroll(int y) {
        isScrollDisabled = true;
        mDisabledY = y;
    }

    public void enableScroll() {
        isScrollDisabled = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Snapping back calls scrollTo, which reports a new change with t equal to mDisabledY; the
        // inequality lets that second call through to super instead of looping, and the refused
        // offset never reaches super.
        if (isScrollDisabled && t != mDisabledY) {
            scrollTo(l, mDisabledY);
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
