/*
 * RecyclerView that puts its real adapter behind WrapperAdapter, which places an optional header
 * view at wrapper position 0 and shifts every inner position by getHeaderCount(). mObserver
 * forwards the inner adapter's change notices to the wrapper with the same shift and updates the
 * empty view's visibility. setAdapter swaps the observer registration and the wrapper together.
 * Each scroll runs checkLoadMore, which requests more once the last wrapper position is visible,
 * guarded by mIsLoading until onSuccess or onFailure.
 */
package com.lorvimex.mmxqq.widget.refresh;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView with an optional header view above the adapter's items, an empty view shown
 * while the adapter has no items, and load-more when the end of the list is reached.
 * The adapter sees its own positions; adapter positions of view holders count the header.
 */
public class AutoLoadRecyclerView extends RecyclerView {

    private View mHeaderView;
    private View mEmptyView;
    private LoadMoreInterface.onLoadMoreListener mOnLoadMoreListener;
    private boolean mHasMore;
    private boolean mIsLoading;
    private Adapter mInnerAdapter;
    private WrapperAdapter mWrapperAdapter;

    /**
     * Inner positions gain the header offset: with a header, inner item 3 is wrapper position 4.
     * Plain range changes leave the item count alone, so they skip updateEmptyView.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapperAdapter.notifyDataSetChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapperAdapter.notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapperAdapter.notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapperAdapter.notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapperAdapter.notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is not mapped position by position; the whole wrapper is reported as changed.
            mWrapperAdapter.notifyDataSetChanged();
        }
    };

    public AutoLoadRecyclerView(Context context) {
        this(context, null);
    }

    public AutoLoadRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoadRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    /**
     * A LinearLayoutManager (or subclass such as GridLayoutManager) is needed to find the last
     * visible position; with any other layout manager no load is ever requested.
     */
    private void checkLoadMore() {
        if (mOnLoadMoreListener == null || !mHasMore || mIsLoading || mWrapperAdapter == null
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // The wrapper count includes the header: one header plus 20 items gives 21, so the load
        // fires once position 20 is visible.
        if (lastVisible != NO_POSITION && lastVisible >= mWrapperAdapter.getItemCount() - 1) {
            // Set before calling out, so scroll events during the listener's work do not request
            // the same page again.
            mIsLoading = true;
            mOnLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering first keeps notices from the old adapter away from the new wrapper.
        if (mInnerAdapter != null) {
            mInnerAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mInnerAdapter = adapter;
        if (adapter == null) {
            mWrapperAdapter = null;
            super.setAdapter(null);
        } else {
            mWrapperAdapter = new WrapperAdapter();
            adapter.registerAdapterDataObserver(mObserver);
            super.setAdapter(mWrapperAdapter);
        }
        // With a null adapter the empty view keeps its current visibility, since updateEmptyView
        // needs an inner adapter.
        updateEmptyView();
    }

    /**
     * The adapter given to setAdapter (null before).
     */
    @Override
    public Adapter getAdapter() {
        return mInnerAdapter;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Adding or removing the header changes the wrapper's size, so the whole wrapper is
        // refreshed.
        if (mWrapperAdapter != null) {
            mWrapperAdapter.notifyDataSetChanged();
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public int getHeaderCount() {
        return mHeaderView == null ? 0 : 1;
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        updateEmptyView();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    private void updateEmptyView() {
        if (mEmptyView != null && mInnerAdapter != null) {
            mEmptyView.setVisibility(mInnerAdapter.getItemCount() == 0 ? VISIBLE : GONE);
        }
    }

    public void setOnLoadMoreListener(LoadMoreInterface.onLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * Ends a load; hasMore tells whether the end of the list loads more.
     */
    public void onSuccess(boolean hasMore) {
        mIsLoading = false;
        mHasMore = hasMore;
    }

    public void onFailure() {
        mIsLoading = false;
    }

    /**
     * Sets mHasMore without ending a running load, unlike onSuccess.
     */
    public void setIsHaveMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    /**
     * Integer.MIN_VALUE marks the header's view type; an inner adapter using that type would have
     * its rows built as the header.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    private class WrapperAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            if (position < getHeaderCount()) {
                return TYPE_HEADER;
            }
            return mInnerAdapter.getItemViewType(position - getHeaderCount());
        }

        @SuppressWarnings("unchecked")
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // The one header view can have only one parent, so it is detached from any earlier
                // parent before a new holder wraps it.
                if (mHeaderView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
                }
                // Without layout params of its own, the header fills the width and wraps its
                // height.
                if (mHeaderView.getLayoutParams() == null) {
                    mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
                }
                return new ViewHolder(mHeaderView) {
                };
            }
            return mInnerAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The header holder has nothing to bind; other positions are shifted back by the
            // header count for the inner adapter.
            if (position >= getHeaderCount()) {
                mInnerAdapter.onBindViewHolder(holder, position - getHeaderCount());
            }
        }

        @Override
        public int getItemCount() {
            return getHeaderCount() + mInnerAdapter.getItemCount();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Attach and detach pass straight through, so the inner adapter sees the real
            // RecyclerView.
            mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
