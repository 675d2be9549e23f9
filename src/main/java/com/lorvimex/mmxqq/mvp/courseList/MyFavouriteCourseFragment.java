/*
 * Lists the user's collected courses for CourseListTab.COLLECTION through a CourseListPresenter.
 * It follows the same cycle as the all-courses tab. Lazy load sends the first request and shows
 * the host's loading dialog, and load-more repeats the request. Every response hides the dialog
 * and reports to the recycler. The first response attaches the empty view and adapter. Unlike the
 * all-courses tab it uses a single list and draws a divider between rows.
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
import com.lorvimex.mmxqq.adapter.MyFavoutiteCourseListAdapter;
import com.lorvimex.mmxqq.apiResult.CourseListResult;
import com.lorvimex.mmxqq.dataType.CourseListTab;
import com.lorvimex.mmxqq.mvp.BaseMvpFragment;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.view.EmptyView;
import com.lorvimex.mmxqq.widget.RecyclerDivider;
import com.lorvimex.mmxqq.widget.refresh.AutoLoadRecyclerView;
import com.lorvimex.mmxqq.widget.refresh.LoadMoreInterface;

public class MyFavouriteCourseFragment extends BaseMvpFragment<CourseListContract.Presenter> implements CourseListContract.View, LoadMoreInterface.onLoadMoreListener {

    private AutoLoadRecyclerView mRecyclerView;
    private MyFavoutiteCourseListAdapter mAdapter;
    private EmptyView mEmptyView;

    public static MyFavouriteCourseFragment getInstance() {
        return new MyFavouriteCourseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Shares the recycler_empty_view layout with the all-courses tab.
        return inflater.inflate(R.layout.recycler_empty_view, container,false);
    }

    @Override
    protected CourseListContract.Presenter onCreatePresenter() {
        return new CourseListPresenter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setOnLoadMoreListener(this);
        // The divider is 10dp thick, in color c9, sized through dip2px so it scales with screen
        // density.
        mRecyclerView.addItemDecoration(new RecyclerDivider()
                .setColor(UIUtils.getColor(R.color.c9))
                .setSize(UIUtils.dip2px(10)));
        mEmptyView = view.findViewById(R.id.empty_view);
        mEmptyView.setIcon(R.drawable.img_empty_collected)
                .setText(R.string.my_favourite_empty);
        // Created last, but only attached to the recycler on the first response.
        mAdapter = new MyFavoutiteCourseListAdapter();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The cast requires a BaseActivity host, or a ClassCastException is thrown.
        mPresenter.getData(CourseListTab.COLLECTION);
        ((BaseActivity) getActivity()).showLoadingDialog();
    }

    @Override
    public void onDataLoadSuccess(CourseListResult result) {
        // Only the collection list of CourseListResult is used here; the recommend and other lists
        // belong to the all-courses tab.
        mAdapter.addAll(result.getCollection());
        // Passes the server's hasMore flag so the recycler knows whether more pages exist.
        mRecyclerView.onSuccess(result.isHasMore());
        // The empty view is null only before the first response, so the empty view and adapter are
        // attached exactly once, whichever callback arrives first.
        if (mRecyclerView.getEmptyView() == null) {
            mRecyclerView.setEmptyView(mEmptyView);
            mRecyclerView.setAdapter(mAdapter);
        }
        ((BaseActivity)getActivity()).hideLoadingDialog();
    }

    @Override
    public void onDataLoadFail() {
        // The adapter is attached on failure as well, so the empty view can appear when nothing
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
        // Re-sends the same COLLECTION request with no page argument.
        mPresenter.getData(CourseListTab.COLLECTION);
    }

    @Override
    public void onRefreshSuccess(CourseListResult result) {
        // A refresh result is handled exactly like a normal load, and a refresh failure exactly
        // like a load failure.
        onDataLoadSuccess(result);
    }

    @Override
    public void onRefreshFail() {
        onDataLoadFail();
    }
}
