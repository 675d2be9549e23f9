package com.lorvimex.mmxqq.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.utils.UIUtils;

public class CircleProgressDrawable extends ProgressBarDrawable {

    private int cx, cy, mRadius;
    private RectF mRect;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLevel = 0;

    public CircleProgressDrawable() {
        mPaint.setColor(UIUtils.getColor(R.color.c9));
        cx = AppConfig.getScreenWidth() / 2;
        cy = AppConfig.getScreenHeight() / 2;
        mRadius = UIUtils.dip2px(18.0F);
        int smallRadius = UIUtils.dip2px(15.0F);
        mRect = new RectF(cx - smallRadius, cy - smallRadius, cx + smallRadius, cy + smallRadius);
        setHideWhenZero(false); // stay visible at zero progress
    }

    @Override
    protected boolean onLevelChange(int level) {
        mLevel = level;
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        drawBigCircle(canvas);
        drawSmallCircle(canvas);
    }

    private void drawBigCircle(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, mRadius, mPaint);
    }

    private void drawSmallCircle(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawArc(mRect,
                -90 /* start angle */,
                360 * (mLevel / 10000.0f) /* sweep angle */,
                true /* we connect to it the center */,
                mPaint);
    }

}
