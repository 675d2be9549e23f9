/*
 * Expandable list that calls the load-more listener once the last row comes into view. The scroll
 * listener acts only when a listener is set, mHasMore is true and no load is running; it then sets
 * mIsLoading, and the caller ends the load with onSuccess (which also updates mHasMore) or
 * onFailure before the next request can fire. mHasMore starts false, so nothing loads until
 * onSuccess(true).
 */
package com.lorvimex.mmxqq.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that asks for more when its end is reached while more data is expected.
 */
public class AutoLoadListView extends ExpandableListView {

    private LoadMoreInterface.onLoadMoreListener mOnLoadMoreListener;
    private boolean mHasMore;
    private boolean mIsLoading;

    public AutoLoadListView(Context context) {
        this(context, null);
    }

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount > 0 keeps an empty list from counting as scrolled to its end.
                if (mOnLoadMoreListener != null && mHasMore && !mIsLoading && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    mIsLoading = true;
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(LoadMoreInterface.onLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void onSuccess(boolean hasMore) {
        mIsLoading = false;
        mHasMore = hasMore;
    }

    public void onFailure() {
        mIsLoading = false;
    }
}
