/*
 * Shows the suite-course list, backed by a presenter created for CourseType.SUITE, the one type
 * whose refresh results are cached on disk. On first display it shows any cached list, then
 * requests a fresh first page; both arrive through onRefreshSuccess and replace the list. Results
 * read from disk leave the spinner running and send no broadcast, since the network answer is
 * still due. Load-more appends other courses and reports whether more pages exist.
 */
package com.lorvimex.mmxqq.mvp.courseList;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.adapter.AllCourseAdapter;
import com.lorvimex.mmxqq.apiResult.CourseListResult;
import com.lorvimex.mmxqq.common.XqqApplication;
import com.lorvimex.mmxqq.dataType.CourseType;
import com.lorvimex.mmxqq.mvp.BaseMvpFragment;
import com.lorvimex.mmxqq.view.EmptyView;
import com.lorvimex.mmxqq.widget.refresh.AutoLoadRecyclerView;
import com.lorvimex.mmxqq.widget.refresh.LoadMoreInterface;
import com.lorvimex.mmxqq.widget.refresh.SuperRefreshLayout;

public class SuiteCourseListFragment extends BaseMvpFragment<CourseListContract.Presenter>
        implements CourseListContract.View, LoadMoreInterface.onLoadMoreListener, SuperRefreshLayout.OnRefreshListener {
    private SuperRefreshLayout mRefreshLayout;
    private AutoLoadRecyclerView mRecyclerView;
    private AllCourseAdapter mAdapter;
    private EmptyView mEmptyView;

    public static SuiteCourseListFragment getInstance() {
        return new SuiteCourseListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_list_sub, container, false);
    }

    @Override
    protected CourseListContract.Presenter onCreatePresenter() {
        return new CourseListPresenter(this, CourseType.SUITE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // The adapter is built here but attached only with the first refresh result.
        mAdapter = new AllCourseAdapter();
        mEmptyView = view.findViewById(R.id.empty_view);
        mEmptyView.setIcon(R.drawable.img_empty_more)
                .setText(R.string.suite_course_empty);
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setOnLoadMoreListener(this);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        mRefreshLayout.setRefreshing(true);
        // getCache delivers its result synchronously, so a cached list is on screen while the
        // network request is pending.
        mPresenter.getCache();
        mPresenter.refresh();
    }

    @Override
    public void onRefreshSuccess(CourseListResult result) {
        // A disk result does not end the refresh, so only a network result clears the spinner.
        if (!result.isFromDiskCache()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mRecyclerView.getEmptyView() == null) {
            mRecyclerView.setEmptyView(mEmptyView);
            mRecyclerView.setAdapter(mAdapter);
        }
        // The network result replaces the cached list wholesale instead of merging with it.
        mAdapter.clearAll();
        mAdapter.addRecommendList(result.getRecommend());
        mAdapter.addMoreList(result.getOther());
        mRecyclerView.setIsHaveMore(result.isHasMore());
        // Cached data does not trigger the single-course broadcast; only a network result that
        // reports single courses does.
        if (!result.isFromDiskCache() && result.isHasSingle()) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(XqqApplication.getContext());
            Intent intent = new Intent("add_single_course");
            manager.sendBroadcast(intent);
        }
    }

    @Override
    public void onRefreshFail() {
        // A failure stops the spinner, which matters when a cached list had left it running.
        mRefreshLayout.setRefreshing(false);
        if (mRecyclerView.getEmptyView() == null) {
            mRecyclerView.setEmptyView(mEmptyView);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onDataLoadSuccess(CourseListResult result) {
        mAdapter.addMoreList(result.getOther());
        // Passes on hasMore so load-more stops after the last page.
        mRecyclerView.onSuccess(result.isHasMore());
    }

    @Override
    public void onDataLoadFail() {
        mRecyclerView.onFailure();
    }

    @Override
    public void onLoadMore() {
        mPresenter.getData();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh skips the cache and goes straight to the network.
        mPresenter.refresh();
    }

}
