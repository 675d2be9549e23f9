/*
 * Shows one person's missions, the user's own or the partner's, as an expandable list with
 * pull-to-refresh and load-more, feeding presenter results into the adapter. The list's empty view
 * doubles as a first-load marker: it stays detached until a refresh succeeds or fails, and the
 * first success also expands the current task. A local broadcast clears the list, and the activity
 * drives edit mode through toggleEditMode and cancelEditMode.
 */
package com.lorvimex.mmxqq.mvp.accompanyMission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.adapter.AccompanyMissionAdapter;
import com.lorvimex.mmxqq.apiResult.TaskListResult;
import com.lorvimex.mmxqq.common.XqqApplication;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.model.TaskListItem;
import com.lorvimex.mmxqq.mvp.BaseMvpFragment;
import com.lorvimex.mmxqq.mvp.courseList.CourseListActivity;
import com.lorvimex.mmxqq.mvp.inviteMate.InviteMateActivity;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.widget.refresh.AutoLoadListView;
import com.lorvimex.mmxqq.widget.refresh.LoadMoreInterface;
import com.lorvimex.mmxqq.widget.refresh.SuperRefreshLayout;

public class AccompanyMissionFragment extends BaseMvpFragment<AccompanyMissionContract.Presenter> implements
        AccompanyMissionContract.View, SuperRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreInterface
                .onLoadMoreListener {

    private SuperRefreshLayout mRefreshLayout;
    private XqqContext mXqqContext;
    private AutoLoadListView mListView;
    private View mEmptyView;
    private BroadcastReceiver mReceiver;
    private LocalBroadcastManager mManager;
    /**
     * True for the user's own missions, false for the partner's. It is read from the arguments in
     * onViewCreated, before the adapter is built in onActivityCreated.
     */
    private boolean isSelf;
    private AccompanyMissionAdapter mAdapter;

    public static AccompanyMissionFragment getInstance(boolean isSelf) {
        AccompanyMissionFragment fragment = new AccompanyMissionFragment();
        Bundle bundle = new Bundle();
        // Stored under the key "data", which onViewCreated reads back into isSelf.
        bundle.putBoolean("data", isSelf);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_accompany_mission, container, false);
    }

    @Override
    protected AccompanyMissionContract.Presenter onCreatePresenter() {
        return new AccompanyMissionPresenter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mListView = view.findViewById(R.id.list_view);
        mEmptyView = view.findViewById(R.id.empty_view);
        TextView emptyText = mEmptyView.findViewById(R.id.empty_text);
        Button emptyButton = mEmptyView.findViewById(R.id.empty_button);
        emptyButton.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mListView.setOnLoadMoreListener(this);
        mXqqContext = XqqContext.context();

        isSelf = getArguments().getBoolean("data", false);

        mManager = LocalBroadcastManager.getInstance(XqqApplication.getContext());
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra defaults to false when absent. The reset below happens only when it
                // differs from this page's isSelf.
                boolean isSelf = intent.getBooleanExtra("assign_change", false);
                if (AccompanyMissionFragment.this.isSelf != isSelf) {
                    // Posted to the list's UI queue. Emptying the adapter and detaching the empty
                    // view make the next successful refresh act as a first load again, and
                    // setHasLazyLoad(false) clears the base fragment's lazy-load flag.
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.clear();
                            mEmptyView.setVisibility(View.GONE);
                            mListView.setEmptyView(null);
                            setHasLazyLoad(false);
                        }
                    });
                }
            }
        };
        // Registered here and unregistered in onDestroyView, so each created view holds exactly
        // one registration.
        mManager.registerReceiver(mReceiver, new IntentFilter("assign_change"));

        // Partner page only. Without a partner, the empty state shows the other parent's picture
        // and an invite button; otherwise it shows just the empty text.
        if (!isSelf) {
            if (mXqqContext.getCoupleInfo() == null) {
                emptyText.setCompoundDrawables(null, UIUtils.getDrawable(mXqqContext.isMale() ? R.drawable
                                .img_mission_empty_mother : R.drawable.img_mission_empty_father), null,
                        null);
                emptyText.setText(R.string.mate_mission_empty_text);
                emptyButton.setText(mXqqContext.isMale() ? R.string.invite_wife : R.string.invite_husband);
            } else {
                emptyText.setText(R.string.mate_mission_empty);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new AccompanyMissionAdapter(isSelf);
        mAdapter.setItemChangeListener(new AccompanyMissionAdapter.OnItemChangeListener() {
            @Override
            public void onChange(int parentPosition, int childPosition) {
                mListView.collapseGroup(parentPosition);
                mListView.expandGroup(parentPosition);
            }
        });
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        mRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mManager != null) {
            mManager.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onRefreshSuccess(TaskListResult result) {
        // New tasks go to the top. The block below runs only while the empty view is still
        // detached, which means on the first load.
        mAdapter.addAllToTop(result.getTasks());
        if (mListView.getEmptyView() == null) {
            mListView.setEmptyView(mEmptyView);
            mListView.onSuccess(true);
            if (result.getTasks() != null) {
                // 展开当前任务
                for (int i = 0; i < result.getTasks().size(); i++) {
                    TaskListItem item = result.getTasks().get(i);
                    // Times are compared in seconds and both bounds are exclusive. At now = 1000,
                    // a task from 900 to 1200 expands but one ending at 1000 does not, and only
                    // the first match is expanded.
                    if (item.getStartTimeLine() < (System.currentTimeMillis() / 1000) && (System.currentTimeMillis()
                            / 1000) < item.getEndTimeLine()) {
                        mListView.expandGroup(i);
                        break;
                    }
                }
            }
        }
        mRefreshLayout.setRefreshing(false);
        // The presenter forwards code 100003 here as a success, and this code turns
        // pull-to-refresh off for the page.
        if (result.getCode() == 100003) {
            mRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onRefreshFail() {
        // Attaching the empty view on failure lets the empty state show. It also means a later
        // success skips the auto-expand block.
        if (mListView.getEmptyView() == null) {
            mListView.setEmptyView(mEmptyView);
        }
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMoreSuccess(TaskListResult result) {
        mAdapter.addAll(result.getTasks());
        // Tells the list whether the code was 0. A 100003 result still adds its tasks first.
        mListView.onSuccess(result.getCode() == 0);
    }

    @Override
    public void onLoadMoreFail() {
        mListView.onFailure();
    }

    @Override
    public void onRefresh() {
        // Refresh passes the adapter's first start time as the end bound and 0 as the start bound.
        if (isSelf) {
            mPresenter.refresh(mXqqContext.getId(), mAdapter.getFirstStartTime(), 0);
        } else {
            // Partner page without a partner: no request is made, the spinner stops and
            // pull-to-refresh is turned off.
            if (mXqqContext.getCoupleInfo() == null) {
                mListView.setEmptyView(mEmptyView);
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setEnabled(false);
            } else {
                mPresenter.refresh(mXqqContext.getCoupleInfo().getId(), mAdapter.getFirstStartTime(), 0);
            }
        }
    }

    public void toggleEditMode() {
        mAdapter.toggleEditMode();
    }

    public void cancelEditMode() {
        mAdapter.cancelEditMode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_button:
                // Without a partner the button opens the invite screen. Otherwise it opens the
                // course list on its TYPE_MORE page.
                if (mXqqContext.getCoupleInfo() == null) {
                    startActivity(new Intent(getContext(), InviteMateActivity.class));
                } else {
                    startActivity(CourseListActivity.getIntent(getContext(), CourseListActivity.TYPE_MORE));
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        if (isSelf) {
            // Load-more passes 0 as the end bound and the adapter's last end time as the start
            // bound, the reverse pairing of onRefresh.
            mPresenter.loadMore(mXqqContext.getId(), 0, mAdapter.getLastEndTime());
        } else {
            if (mXqqContext.getCoupleInfo() == null) {
                mListView.setEmptyView(mEmptyView);
            } else {
                mPresenter.loadMore(mXqqContext.getCoupleInfo().getId(), 0, mAdapter.getLastEndTime());
            }
        }
    }
}
