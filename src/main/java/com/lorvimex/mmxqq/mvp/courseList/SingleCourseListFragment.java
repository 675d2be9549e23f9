/*
 * Shows the single-course list with pull-to-refresh and load-more, backed by a presenter created
 * for CourseType.SINGLE. The first refresh starts in onLazyLoad. Each refresh replaces the list
 * with recommended and other courses, while load-more appends only other courses. The adapter and
 * empty view are attached on the first refresh result, success or failure. A successful refresh
 * that reports single courses sends the "add_single_course" broadcast that CourseListFragment uses
 * to add this page; its page-count check keeps the page from being added twice.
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
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.view.EmptyView;
import com.lorvimex.mmxqq.widget.RecyclerDivider;
import com.lorvimex.mmxqq.widget.refresh.AutoLoadRecyclerView;
import com.lorvimex.mmxqq.widget.refresh.LoadMoreInterface;
import com.lorvimex.mmxqq.widget.refresh.SuperRefreshLayout;

public class SingleCourseListFragment extends BaseMvpFragment<CourseListContract.Presenter>
        implements CourseListContract.View, LoadMoreInterface.onLoadMoreListener, SuperRefreshLayout.OnRefreshListener {
    private SuperRefreshLayout mRefreshLayout;
    private AutoLoadRecyclerView mRecyclerView;
    private EmptyView mEmptyView;
    private AllCourseAdapter mAdapter;

    public static SingleCourseListFragment getInstance() {
        return new SingleCourseListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_list_sub, container, false);
    }

    @Override
    protected CourseListContract.Presenter onCreatePresenter() {
        // The type picks which list the service returns for both refresh and load-more.
        return new CourseListPresenter(this, CourseType.SINGLE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setOnLoadMoreListener(this);
        // Items are separated by a 10dp divider in colour c9.
        mRecyclerView.addItemDecoration(new RecyclerDivider().setColor(UIUtils.getColor(R.color.c9))
                .setSize(UIUtils.dip2px(10)));
        mEmptyView = view.findViewById(R.id.empty_view);
        mEmptyView.setIcon(R.drawable.img_empty_collected)
                .setText(R.string.single_course_empty);
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter = new AllCourseAdapter();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Shows the spinner before the request so either refresh callback can clear it.
        mRefreshLayout.setRefreshing(true);
        mPresenter.refresh();
    }

    @Override
    public void onRefreshSuccess(CourseListResult result) {
        mRefreshLayout.setRefreshing(false);
        // The empty view and adapter are attached on the first result only, so the empty state
        // does not appear while the first request is in flight.
        if (mRecyclerView.getEmptyView() == null) {
            mRecyclerView.setEmptyView(mEmptyView);
            mRecyclerView.setAdapter(mAdapter);
        }
        // Clearing first makes a refresh replace the list rather than extend it.
        mAdapter.clearAll();
        mAdapter.addRecommendList(result.getRecommend());
        mAdapter.addMoreList(result.getOther());
        // Tells the list whether a further page exists, so load-more stops at the end.
        mRecyclerView.setIsHaveMore(result.isHasMore());
        if (result.isHasSingle()) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(XqqApplication.getContext());
            Intent intent = new Intent("add_single_course");
            manager.sendBroadcast(intent);
        }
    }

    @Override
    public void onRefreshFail() {
        mRefreshLayout.setRefreshing(false);
        // A failed refresh still attaches the empty view, so the user sees the empty state instead
        // of a blank list; items already shown are kept.
        if (mRecyclerView.getEmptyView() == null) {
            mRecyclerView.setEmptyView(mEmptyView);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onDataLoadSuccess(CourseListResult result) {
        // Appends only other courses; recommended ones come from refresh alone.
        mAdapter.addMoreList(result.getOther());
        mRecyclerView.onSuccess(result.isHasMore());
    }

    @Override
    public void onDataLoadFail() {
        mRecyclerView.onFailure();
    }

    @Override
    public void onLoadMore() {
        // The presenter supplies the page number, which its callbacks keep in step.
        mPresenter.getData();
    }

    @Override
    public void onRefresh() {
        mPresenter.refresh();
    }
}
