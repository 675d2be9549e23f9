/*
 * Draws one fixed-height menu row straight onto the canvas: an optional icon and title on the
 * left; an optional subtitle, grey arrow and red unread badge on the right; and optional hairlines
 * along the top and bottom edges. init reads the layout attributes once, decodes the bitmaps and
 * works out their rectangles, and onLayout then moves the arrow once the real width is known. The
 * setters only store a value and invalidate. onDraw repaints each piece in a fixed order with one
 * shared Paint, and each step sets its own color and text size on it first.
 */
package com.lorvimex.mmxqq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.utils.UIUtils;

/**
 * Custom menu item view
 */
public class CustomMenuItem extends View {

    /* view属性 */
    private String title = null;
    /**
     * init overwrites these starting values, so an attribute missing from the layout gives false
     * for the flags, null for the strings and no icon.
     */
    private Bitmap icon = null;
    private String subTitle = null;
    private boolean showArrow = true;
    private boolean showTopLine = true;
    private boolean showBottomLine = true;
    /* 小红点里面未读消息的数量 */
    private int badgeNumber = 0;

    /**
     * Row height in pixels: 65dp at run time or 130 px in the layout editor. onMeasure forces it,
     * and all vertical centring is based on it.
     */
    private int totalHeight = 0;

    private Paint mPaint;

    /**
     * Both stay null when no icon is set, and drawTitle relies on that to decide whether to shift
     * the title right.
     */
    private Rect mIconSrcRect;
    private Rect mIconTargetRect;

    /**
     * These exist only when showArrow was true at init, and a null target rect tells drawSubTitle
     * and drawBadgeNumber that there is no arrow.
     */
    private Bitmap mArrow;
    private Rect mArrowSrcRect;
    private Rect mArrowTargetRect;

    public CustomMenuItem(Context context) {
        this(context, null);
    }

    public CustomMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Init data
     *
     * @param attrs
     */
    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.CustomMenuItem);
        title = a.getString(R.styleable.CustomMenuItem_cmi0Title);
        int iconResId = a.getResourceId(R.styleable.CustomMenuItem_cmi1Icon, 0);
        subTitle = a.getString(R.styleable.CustomMenuItem_cmi2SubTitle);
        showArrow = a.getBoolean(R.styleable.CustomMenuItem_cmi3ShowArrow, false);
        // this attribute is read but not used
        a.getBoolean(R.styleable.CustomMenuItem_cmi4Unused, false);
        showTopLine = a.getBoolean(R.styleable.CustomMenuItem_cmi5ShowTopLine, false);
        showBottomLine = a.getBoolean(R.styleable.CustomMenuItem_cmi6ShowBottomLine, false);
        badgeNumber = a.getInt(R.styleable.CustomMenuItem_cmi7BadgeNumber, 0);
        a.recycle();

        // A resource id of 0 means the attribute was absent, so no bitmap is decoded.
        if (iconResId != 0) {
            icon = BitmapFactory.decodeResource(getResources(), iconResId);
        }

        // The layout editor uses plain pixels at twice the dp figures instead of UIUtils.dip2px.
        totalHeight = isInEditMode() ? 130 : UIUtils.dip2px(65);
        int padding = isInEditMode() ? 30 : UIUtils.dip2px(15);
        setPadding(padding, 0, padding, 0);

        setBackgroundResource(R.color.c9);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        if (icon != null) {
            mIconSrcRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
            // The icon is centred vertically in the row: a 40 px icon in a 130 px row with 30 px
            // padding gets left 30, top 45, right 70 and bottom 85.
            mIconTargetRect = new Rect(getPaddingLeft(),
                    totalHeight / 2 - icon.getHeight() / 2,
                    getPaddingLeft() + icon.getWidth(),
                    totalHeight / 2 + icon.getHeight() / 2);
        }

        if (showArrow) {
            mArrow = BitmapFactory.decodeResource(getResources(), R.drawable.ic_right_arrow_grey);
            mArrowSrcRect = new Rect(0, 0, mArrow.getWidth(), mArrow.getHeight());
            // getRight() is still 0 at this point, so this horizontal position is not final and
            // onLayout replaces it; only the vertical centring carries over.
            mArrowTargetRect = new Rect(getRight() - getPaddingRight() - mArrow.getWidth()
                    , totalHeight / 2 - mArrow.getHeight() / 2,
                    getRight() - getPaddingRight(), totalHeight / 2 + mArrow.getHeight() / 2);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        invalidate();
    }

    public void setSubTitle(int resId) {
        setSubTitle(getContext().getString(resId));
    }

    public void setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        invalidate();
    }

    public String getSubTitle() {
        return subTitle;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always totalHeight, whatever the parent asks for.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The arrow rect depends on the width, so it is only recomputed when bounds change.
        if (changed) {
            if (mArrowTargetRect != null) {
                mArrowTargetRect.set(getWidth() - getPaddingRight() - mArrow.getWidth()
                        , totalHeight / 2 - mArrow.getHeight() / 2,
                        getWidth() - getPaddingRight(), totalHeight / 2 + mArrow.getHeight() / 2);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The badge is painted last so that it sits above the subtitle and lines drawn before it.
        drawTitle(canvas);
        drawIcon(canvas);
        drawSubTitle(canvas);
        drawArrow(canvas);
        drawLine(canvas);
        drawBadgeNumber(canvas);
    }

    private void drawTitle(Canvas canvas) {
        if (!TextUtils.isEmpty(title)) {
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.c2));
            mPaint.setTextSize(getResources().getDimension(R.dimen.t5));

            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float mTextHeight = fm.bottom - fm.top;
            // Places the baseline so the full font box is centred: with height 130, top -30 and
            // bottom 8 the box is 38 high, (130 - 38) / 2 = 46, and the baseline lands at 130 - 46
            // - 8 = 76.
            float mStartY = getHeight() - (getHeight() - mTextHeight) / 2 - fm.bottom;

            int padding = isInEditMode() ? 30 : UIUtils.dip2px(15);
            // The title starts one padding past the icon's right edge, or at the padding when
            // there is no icon; a 40 px icon with 30 px padding puts it at x = 100.
            int mStartX = mIconTargetRect != null ? padding + mIconTargetRect.right : padding;
            canvas.drawText(title, mStartX, mStartY, mPaint);
        }
    }

    private void drawIcon(Canvas canvas) {
        if (null != icon) {
            mPaint.setFilterBitmap(true);
            canvas.drawBitmap(icon, mIconSrcRect, mIconTargetRect, mPaint);
        }
    }

    private void drawSubTitle(Canvas canvas) {
        if (!TextUtils.isEmpty(subTitle)) {
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.c3));
            mPaint.setTextSize(getResources().getDimension(R.dimen.t2));

            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float mTextHeight = fm.bottom - fm.top;
            float mStartY = getHeight() - (getHeight() - mTextHeight) / 2 - fm.bottom;
            // The subtitle is right-aligned to the padding edge, but with an arrow it ends one
            // padding left of the arrow instead.
            int mStartX = (int) (getWidth() - getPaddingRight() - mPaint.measureText(subTitle));
            if (null != mArrowTargetRect) {
                int padding = isInEditMode() ? 30 : UIUtils.dip2px(15);
                mStartX = (int) (mArrowTargetRect.left - padding - mPaint.measureText(subTitle));
            }

            canvas.drawText(subTitle, mStartX, mStartY, mPaint);
        }
    }

    private void drawArrow(Canvas canvas) {
        if (showArrow) {
            mPaint.setFilterBitmap(true);
            canvas.drawBitmap(mArrow, mArrowSrcRect, mArrowTargetRect, mPaint);
        }
    }

    private void drawLine(Canvas canvas) {
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.c6));
        mPaint.setStrokeWidth(isInEditMode() ? 1 : UIUtils.dip2px(0.5f));
        if (showTopLine) {
            canvas.drawLine(0, 0, getWidth(), 0, mPaint);
        }
        if (showBottomLine) {
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), mPaint);
        }
    }

    private void drawBadgeNumber(Canvas canvas) {
        // A count of 0 hides the badge, and so does a missing arrow, because the badge is placed
        // relative to the arrow's left edge.
        if (badgeNumber == 0 || mArrowTargetRect == null) return;

        String content = null;
        // Counts above 99 show a fixed resource string; any other value, negatives included, shows
        // its digits.
        if (badgeNumber > 99) {
            content = getResources().getString(R.string.lots_of_unread);
        } else {
            content = String.valueOf(badgeNumber);
        }
        int radius = isInEditMode() ? 20 : UIUtils.dip2px(10);

        // The circle's right edge sits one padding left of the arrow: arrow left 600, padding 30
        // and radius 20 give centre x 550.
        int mX = mArrowTargetRect.left - (isInEditMode() ? 30 : UIUtils.dip2px(15)) - radius;

        mPaint.setColor(Color.RED);
        canvas.drawCircle(mX, totalHeight / 2, radius, mPaint);

        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.c9));
        mPaint.setTextSize(getResources().getDimension(R.dimen.t1));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float mTextHeight = fm.bottom - fm.top;
        float mStartY = getHeight() - (getHeight() - mTextHeight) / 2 - fm.bottom;
        // Starting half the measured width to the left centres the text on the circle
        // horizontally.
        int mStartX = (int) (mX - mPaint.measureText(content) / 2);

        canvas.drawText(content, mStartX, mStartY, mPaint);
    }
}
