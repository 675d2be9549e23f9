/*
 * Item decoration that reserves and paints a gap after list items. hasGap decides for each item
 * whether it gets a gap. getItemOffsets reserves mSize pixels below the item (vertical) or to its
 * right (HORIZONTAL), and onDraw fills that same strip with mPaint, so the two stay in step
 * through hasGap. The paint starts transparent, so without setColor the gap is empty space.
 */
package com.lorvimex.mmxqq.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gap of a given size and colour between the items of a list: below each item for a vertical
 * list, to the right of each item (but the last of a grid row) for HORIZONTAL.
 */
public class RecyclerDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final Paint mPaint = new Paint();
    private int mSize = 1;
    private int mMarginLeft;

    public RecyclerDivider() {
        this(RecyclerView.VERTICAL);
    }

    public RecyclerDivider(int orientation) {
        mOrientation = orientation;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.TRANSPARENT);
    }

    public RecyclerDivider setColor(int color) {
        mPaint.setColor(color);
        return this;
    }

    public RecyclerDivider setSize(int size) {
        mSize = size;
        return this;
    }

    public RecyclerDivider setMarginLeft(int marginLeft) {
        mMarginLeft = marginLeft;
        return this;
    }

    private boolean hasGap(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position, such as ones animating out, get no gap and no strip.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        if (mOrientation == RecyclerView.HORIZONTAL) {
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                // The last column of a grid row has position % spanCount == spanCount - 1; with 3
                // spans, positions 2, 5 and 8 get no right gap. The arithmetic counts one span per
                // item.
                return position % spanCount != spanCount - 1;
            }
            return true;
        }
        // Vertically, grid items all get a bottom gap, while a plain list skips its last item, so
        // 10 items get 9 gaps.
        return parent.getLayoutManager() instanceof GridLayoutManager
                || position < parent.getLayoutManager().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasGap(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == RecyclerView.HORIZONTAL) {
            outRect.set(0, 0, mSize, 0);
        } else {
            outRect.set(0, 0, 0, mSize);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasGap(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == RecyclerView.HORIZONTAL) {
                // The strip starts just past the child's right margin and adds its translation, so
                // it follows the item during animations.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, child.getTop(), left + mSize, child.getBottom(), mPaint);
            } else {
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // Vertical strips run across the parent's width inside its padding, starting
                // mMarginLeft further right, and do not use the child's own width.
                c.drawRect(parent.getPaddingLeft() + mMarginLeft, top,
                        parent.getWidth() - parent.getPaddingRight(), top + mSize, mPaint);
            }
        }
    }
}
