/*
 * Shows a paged list of log records for one id taken from the launching Intent. initData asks the
 * presenter for the first page, and each load-more callback from the list asks for the next page
 * with the same id. The presenter keeps the page counter. A successful result is appended to the
 * adapter and tells the list whether more pages exist, while a failure only ends the loading
 * state. The empty view is attached when the first response of either kind arrives.
 */
package com.lorvimex.mmxqq.mvp.accompanyRecordList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.adapter.AccompanyRecordListAdapter;
import com.lorvimex.mmxqq.apiResult.LogListResult;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.view.EmptyView;
import com.lorvimex.mmxqq.widget.RecyclerDivider;
import com.lorvimex.mmxqq.widget.refresh.AutoLoadRecyclerView;
import com.lorvimex.mmxqq.widget.refresh.LoadMoreInterface;

/**
 * 任务完成相关列表界面
 */
public class AccompanyRecordListActivity extends BaseMvpActivity<AccompanyRecordListContract.Presenter>
		implements AccompanyRecordListContract.View,LoadMoreInterface.onLoadMoreListener {

	/**
	 * Extra key written by newIntent and read back in initData.
	 */
	private static final String ID = "id";

	private AutoLoadRecyclerView mRecyclerView;
	private AccompanyRecordListAdapter mAdapter;
	private EmptyView mEmptyView;
	/**
	 * Record id passed to every page request, both the first one and each load-more.
	 */
	private int id;

	/**
	 * initData reads the id back with getIntExtra, so a launch without this extra asks for records
	 * of id 0.
	 */
	public static Intent newIntent(Context context, int id) {
		Intent intent = new Intent(context, AccompanyRecordListActivity.class);
		intent.putExtra(ID, id);
		return intent;
	}

	@Override
	protected void initViews(@Nullable Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(R.layout.activity_accompany_record_list);
		initToolBar();
		mRecyclerView = findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.addItemDecoration(new RecyclerDivider().setSize(UIUtils.dip2px(0.5f))
				.setColor(UIUtils.getColor(R.color.c8))
				.setMarginLeft(UIUtils.dip2px(10.0f)));
		mRecyclerView.setOnLoadMoreListener(this);
		mEmptyView = findViewById(R.id.empty_view);
		mEmptyView.setIcon(R.drawable.img_mission_empty_mine);
		mEmptyView.setText(R.string.task_finish_record_empty);
	}

	@Override
	protected void initData(@Nullable Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		setTitle(R.string.task_finish_record);
		showLoadingDialog();
		mAdapter = new AccompanyRecordListAdapter();
		mRecyclerView.setAdapter(mAdapter);
		// If the Intent is null or has no extra, id stays 0 and is still sent to the presenter.
		id = 0;
		if (null != getIntent()) {
			id = getIntent().getIntExtra(ID, 0);
		}
		// The presenter's page starts at 1, so this first call fetches page 1 and the loading
		// dialog stays until a success or failure callback hides it.
		mPresenter.getData(id);
	}

	@Override
	protected AccompanyRecordListContract.Presenter onCreatePresenter() {
		return new AccompanyRecordListPresenter(this);
	}

	@Override
	public void onDataLoadSuccess(LogListResult result) {
		hideLoadingDialog();
		// The empty view is attached once, on the first response, so it is not set up while the
		// first page is still loading.
		if (mRecyclerView.getEmptyView() == null) mRecyclerView.setEmptyView(mEmptyView);
		// hasMore tells the list whether to keep calling onLoadMore. addAll then appends rather
		// than replaces, so each page adds to the rows already shown.
		mRecyclerView.onSuccess(result.isHasMore());
		mAdapter.addAll(result.getListData());
	}

	@Override
	public void onDataLoadFail() {
		hideLoadingDialog();
		if (mRecyclerView.getEmptyView() == null) mRecyclerView.setEmptyView(mEmptyView);
		mRecyclerView.onFailure();
	}

	@Override
	public void onLoadMore() {
		// The same id is reused, and only the presenter's page moves on. Because page grows only
		// on a code-0 response, a page that failed is requested again on the next call.
		mPresenter.getData(id);
	}
}
