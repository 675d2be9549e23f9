/*
 * A frame layout that hands its touch handling to a ViewDragHelper so its children can be dragged.
 * The constructor installs a default helper that can capture any child. initDragHelper can replace
 * it with one built on a caller's callback, and getHelper exposes it for the caller's own drag or
 * settle calls.
 */
package com.lorvimex.mmxqq.widget;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlideCoupleLayout extends FrameLayout {

    private ViewDragHelper mHelper;

    public SlideCoupleLayout(Context context) {
        this(context, null);
    }

    public SlideCoupleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideCoupleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper(null);
    }

    public void initDragHelper(ViewDragHelper.Callback callback) {
        if (callback == null) {
            // Only tryCaptureView is overridden, so every other decision falls back to the base
            // Callback's defaults.
            mHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    return true;
                }
            });
        } else {
            mHelper = ViewDragHelper.create(this, 1.0f, callback);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mHelper == null) {
            return super.dispatchTouchEvent(event);
        }
        mHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mHelper == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // A cancelled gesture resets the helper so that a half-finished drag does not carry into
        // the next one.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mHelper.cancel();
            return false;
        }
        return mHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame advances any settle animation the helper has started, and invalidating asks
        // for the next frame until the helper reports it is done.
        if (mHelper.continueSettling(true)) {
            invalidate();
        }
    }

    public ViewDragHelper getHelper() {
        return mHelper;
    }
}
