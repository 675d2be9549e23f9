/*
 * Message center screen that pages through system messages with load-more. initViews sets up the
 * list, initData creates the adapter and registers the load-more listener, and onDelayLoad starts
 * the first request with last id 0. Each later page asks for messages after the id of the
 * adapter's last item. A successful page is appended and clears the app's unread system-message
 * count, and both outcomes close the loading dialog.
 */
package com.lorvimex.mmxqq.mvp.systemMessage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.adapter.SystemMessageAdapter;
import com.lorvimex.mmxqq.apiResult.SystemMessageResult;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.widget.refresh.AutoLoadRecyclerView;
import com.lorvimex.mmxqq.widget.refresh.LoadMoreInterface;

public class SystemMessageActivity extends BaseMvpActivity<SystemMessageContract.Presenter> implements SystemMessageContract.View,LoadMoreInterface.onLoadMoreListener {
    AutoLoadRecyclerView mRecyclerView;
    SystemMessageAdapter mAdapter;

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        initToolBar();
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle(R.string.message_center);
        mAdapter = new SystemMessageAdapter();
        mRecyclerView.setOnLoadMoreListener(this);
    }

    @Override
    protected void onDelayLoad() {
        super.onDelayLoad();
        showLoadingDialog();
        // 0 asks for the first page; later requests pass the last loaded message id instead.
        mPresenter.getData(0);
    }

    @Override
    protected SystemMessageContract.Presenter onCreatePresenter() {
        return new SystemMessagePresenter(this);
    }

    @Override
    public void onDataLoadSuccess(SystemMessageResult result) {
        // Attached once, on the first successful page; later pages add to the same adapter.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.addAll(result.getMessages());
        // hasMore tells the list whether to keep offering load-more after this page.
        mRecyclerView.onSuccess(result.isHasMore());
        mXqqContext.setSystemMessageCount(0);//重置为0
        hideLoadingDialog();
    }

    @Override
    public void onDataLoadFail() {
        // The list is told the page failed; the dialog is closed on this path too, so it never
        // stays open after an error.
        mRecyclerView.onFailure();
        hideLoadingDialog();
    }

    @Override
    public void onLoadMore() {
        // The last loaded message's id is the paging cursor, so this requires at least one item in
        // the adapter.
        mPresenter.getData(mAdapter.getLastItem().getId());
    }
}
