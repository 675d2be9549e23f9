package com.lorvimex.mmxqq.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.utils.UIUtils;

public class AdSkipView extends ImageView {

    private Paint mPaint = new Paint();
    private RectF mRectF;
    private ValueAnimator mAnimator;
    private int currentAngle;


    private OnAnimationCompleteListener mCompleteListener;
    public void setCompleteListener(OnAnimationCompleteListener listener){
        this.mCompleteListener = listener;
    }

    public interface OnAnimationCompleteListener {
        void onComplete();
    }

    public AdSkipView(Context context) {
        this(context, null);
    }

    public AdSkipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdSkipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(isInEditMode() ? 4.0F : UIUtils.dip2px(2.0F));
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.c9_90));

        setImageResource(R.drawable.img_ad_skip);
        setScaleType(ScaleType.CENTER);

        int defaultPadding = isInEditMode() ? 2 : UIUtils.dip2px(1.0F);
        int defaultSize = isInEditMode() ? 100 : UIUtils.dip2px(50.0F);
        mRectF  = new RectF(defaultPadding, defaultPadding, defaultSize - defaultPadding, defaultSize - defaultPadding);

        // sweeps the ring from full circle down to empty
        mAnimator = ValueAnimator.ofInt(360, 0);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAngle = (int) animation.getAnimatedValue();
                invalidate();
            }
        });

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(mCompleteListener != null) {
                    mCompleteListener.onComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimator.setDuration(3000);
    }

    public void start() {
        mAnimator.start();
    }

    public void stop() {
        mAnimator.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // a ring that leaves its window stops and reports no completion
        mCompleteListener = null;
        mAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mRectF, -90, -currentAngle, false, mPaint);
    }
}
