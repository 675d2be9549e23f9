/*
 * Fresco drawee view with pinch zoom applied through mMatrix, which is concatenated onto the
 * canvas before the drawee draws. The scale detector keeps the total zoom in mScale, clamped
 * between 1 and 4, and scales about the pinch focus; the gesture detector turns a confirmed single
 * tap into a tap-listener call followed by performClick. setController resets the zoom for each
 * new picture.
 */
package com.lorvimex.mmxqq.widget.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;

/**
 * Drawee view that zooms by pinch (1x to 4x). A confirmed single tap goes to the tap listener and
 * then to the click listener.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {
    private static final float MAX_SCALE = 4.0F;

    private final Matrix mMatrix = new Matrix();
    private float mScale = 1.0F;
    private GestureDetector.SimpleOnGestureListener mTapListener;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The matrix gets the ratio of new to old scale: at 1.5 a factor of 1.2 gives 1.8
                // and a post-scale of 1.2; at 3.5 the same factor clamps to 4, posting 4 / 3.5.
                float scale = Math.max(1.0F, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
                mMatrix.postScale(scale / mScale, scale / mScale, detector.getFocusX(), detector.getFocusY());
                mScale = scale;
                // Back at 1x the matrix is reset, dropping offsets left by scaling about moving
                // focus points, so a zoomed-out picture sits back in place.
                if (mScale == 1.0F) {
                    mMatrix.reset();
                }
                invalidate();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mTapListener != null) {
                    mTapListener.onSingleTapConfirmed(e);
                }
                // performClick follows the tap listener, so a click listener on the view also
                // hears confirmed single taps.
                performClick();
                return true;
            }
        });
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        mTapListener = tapListener;
    }

    @Override
    public void setController(DraweeController draweeController) {
        // a new picture starts at 1x, also in a reused view
        mScale = 1.0F;
        mMatrix.reset();
        super.setController(draweeController);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // the pager must not take a pinch as a page swipe
        if (getParent() != null) {
            // Parents may intercept again as soon as only one finger is down.
            getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1);
        }
        // Every touch stream is claimed so both detectors see whole gestures.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
