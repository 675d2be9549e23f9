package com.lorvimex.mmxqq.widget.refresh;

/**
 * Load-more contract of the auto-loading lists.
 */
public interface LoadMoreInterface {

    /**
     * Called when the list reaches its end while more data is expected.
     */
    interface onLoadMoreListener {
        void onLoadMore();
    }
}
