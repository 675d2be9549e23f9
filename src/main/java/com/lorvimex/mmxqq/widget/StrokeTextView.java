package com.lorvimex.mmxqq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.utils.UIUtils;

/**
 * 描边的TextView
 */
public class StrokeTextView extends TextView {

    private TextView mBorder;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Built from the same attributes, so it shares text size and font; it is only used to draw
        // the outline.
        mBorder = new TextView(context, attrs, defStyleAttr);
        TextPaint paint = mBorder.getPaint();
        paint.setStrokeWidth(isInEditMode() ? 2 : UIUtils.dip2px(0.5f));
        paint.setStyle(Paint.Style.STROKE);
        mBorder.setTextColor(ContextCompat.getColor(context, R.color.c10));
        // Gravity is copied once, so later setGravity calls do not reach the outline.
        mBorder.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        mBorder.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence outerText = mBorder.getText();
        // Brings the outline text up to date before both views measure, so both lay out the same
        // content.
        if (outerText == null || !outerText.equals(getText())) {
            mBorder.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mBorder.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mBorder.layout(left, top, right, bottom);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first and the normal text on top, so only the stroke beyond the
        // glyph edges stays visible. New text of the same size brings no measure pass, so the
        // outline text is brought up to date here as well.
        if (!getText().equals(mBorder.getText())) {
            mBorder.setText(getText());
        }
        mBorder.draw(canvas);
        super.onDraw(canvas);
    }
}
