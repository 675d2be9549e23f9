/*
 * Lists courses for the CourseListTab.MORE tab through a CourseListPresenter, which reports back
 * through the CourseListContract.View callbacks. The first request runs on lazy load and shows the
 * host's loading dialog, and each load-more call repeats the same request. Every response, success
 * or failure, hides the dialog and reports to the recycler. The first response also attaches the
 * empty view and the adapter. Refresh results go through the same handlers as normal loads.
 */
package com.lorvimex.mmxqq.mvp.courseList;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.BaseActivity;
import com.lorvimex.mmxqq.adapter.AllCourseAdapter;
import com.lorvimex.mmxqq.apiResult.CourseListResult;
import com.lorvimex.mmxqq.dataType.CourseListTab;
import com.lorvimex.mmxqq.mvp.BaseMvpFragment;
import com.lorvimex.mmxqq.view.EmptyView;
import com.lorvimex.mmxqq.widget.refresh.AutoLoadRecyclerView;
import com.lorvimex.mmxqq.widget.refresh.LoadMoreInterface;

public class AllCourseFragment extends BaseMvpFragment<CourseListContract.Presenter> implements CourseListContract.View, LoadMoreInterface.onLoadMoreListener {

    private AllCourseAdapter mAdapter;
    private AutoLoadRecyclerView mRecyclerView;
    private EmptyView mEmptyView;

    public static AllCourseFragment getInstance() {
        return new AllCourseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same layout is used by the favourites tab, and it must contain both recycler_view
        // and empty_view.
        return inflater.inflate(R.layout.recycler_empty_view, container, false);
    }

    @Override
    protected CourseListContract.Presenter onCreatePresenter() {
        return new CourseListPresenter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // Created here but only attached to the recycler on the first response, in
        // onDataLoadSuccess or onDataLoadFail.
        mAdapter = new AllCourseAdapter();
        mEmptyView = view.findViewById(R.id.empty_view);
        mEmptyView.setIcon(R.drawable.img_empty_more)
                .setText(R.string.more_course_empty);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setOnLoadMoreListener(this);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The cast requires the host activity to be a BaseActivity, otherwise a ClassCastException
        // is thrown.
        mPresenter.getData(CourseListTab.MORE);
        ((BaseActivity) getActivity()).showLoadingDialog();
    }

    @Override
    public void onDataLoadSuccess(CourseListResult result) {
        // The response carries two lists, recommended and other, which feed the adapter's two
        // separate sections.
        mAdapter.addRecommendList(result.getRecommend());
        mAdapter.addMoreList(result.getOther());
        // Passes the server's hasMore flag so the recycler knows whether further pages exist.
        mRecyclerView.onSuccess(result.isHasMore());
        // getEmptyView() is null only until the first response, so the empty view and adapter are
        // attached once, and later pages only feed the existing adapter.
        if (mRecyclerView.getEmptyView() == null) {
            mRecyclerView.setEmptyView(mEmptyView);
            mRecyclerView.setAdapter(mAdapter);
        }
        ((BaseActivity)getActivity()).hideLoadingDialog();
    }

    @Override
    public void onDataLoadFail() {
        // The adapter is still attached on failure, so the empty view can show when nothing has
        // loaded.
        mRecyclerView.onFailure();
        if (mRecyclerView.getEmptyView() == null) {
            mRecyclerView.setEmptyView(mEmptyView);
            mRecyclerView.setAdapter(mAdapter);
        }
        ((BaseActivity)getActivity()).hideLoadingDialog();
    }

    @Override
    public void onLoadMore() {
        // No page argument is passed; the same tab request is simply sent again.
        mPresenter.getData(CourseListTab.MORE);
    }

    @Override
    public void onRefreshSuccess(CourseListResult result) {
        onDataLoadSuccess(result);
    }

    @Override
    public void onRefreshFail() {
        onDataLoadFail();
    }
}
