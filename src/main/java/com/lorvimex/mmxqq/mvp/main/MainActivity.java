/*
 * Runs the home screen: a pull-to-refresh list of pending plans and recommended courses under a
 * task-statistics header, plus a toolbar action view with a message badge that opens the personal
 * screen. Every refresh goes through onRefresh to the presenter's getData, whether it comes from a
 * pull, the delayed first load, a "match_request_accepted" local broadcast or an
 * "add_mission_success" change. The presenter answers through onLoadSuccess, which cached and
 * first-time data also reach, or through onLoadFail. The receiver and the two mXqqContext
 * listeners registered in initData are removed again in onDestroy.
 */
package com.lorvimex.mmxqq.mvp.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.adapter.MainAdapter;
import com.lorvimex.mmxqq.apiResult.HomeResult;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.dialog.MainGuideDialog;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.mvp.personal.PersonalActivity;
import com.lorvimex.mmxqq.utils.SharedPreferencesUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.view.TaskStatisticView;
import com.lorvimex.mmxqq.widget.BadgeNumberView;
import com.lorvimex.mmxqq.widget.refresh.AutoLoadRecyclerView;
import com.lorvimex.mmxqq.widget.refresh.SuperRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class MainActivity extends BaseMvpActivity<MainContract.Presenter> implements
        View.OnClickListener, MainContract.View, SuperRefreshLayout.OnRefreshListener, PropertyChangeListener {
    /**
     * True for 2000 ms after a first back press; a second press inside that window exits the
     * process.
     */
    private boolean isExit = false;
    private SuperRefreshLayout mRefreshLayout;
    private AutoLoadRecyclerView mRecyclerView;
    private MainAdapter mAdapter;
    private TaskStatisticView mHeaderView;
    private LocalBroadcastManager mManager;
    private BroadcastReceiver mReceiver;
    private BadgeNumberView mPersonalBadge;

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_main);
        initToolBar();
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Built here, but it is attached to the list only on the first successful load, together
        // with the adapter.
        mHeaderView = new TaskStatisticView(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.personal);
        item.setActionView(R.layout.view_main_personal);
        item.getActionView().setOnClickListener(this);
        // mPersonalBadge is only set once the options menu exists, and onLoadSuccess and
        // propertyChange write to it.
        mPersonalBadge = item.getActionView().findViewById(R.id.badge);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        //RecyclerView 相关初始化
        mAdapter = new MainAdapter();
        //ActionBar 相关初始化
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setIcon(R.drawable.ic_app);
        //监听广播
        mManager = LocalBroadcastManager.getInstance(this);
        // Each "match_request_accepted" local broadcast triggers a full reload, posted to the UI
        // thread.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MainActivity.this.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        onRefresh();
                    }
                });
            }
        };
        mManager.registerReceiver(mReceiver,new IntentFilter("match_request_accepted"));
        //监听数据
        mXqqContext.registerListener("add_mission_success",this);
        mXqqContext.registerListener("systemMessage",this);
    }

    @Override
    protected void onDelayLoad() {
        super.onDelayLoad();
        // The spinner is switched on by hand because this path calls onRefresh directly, not
        // through a pull. onLoadSuccess or onLoadFail switches it off.
        mRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without these removals, the broadcast manager and mXqqContext would keep calling into
        // the destroyed activity.
        mManager.unregisterReceiver(mReceiver);
        mXqqContext.removeListener("add_mission_success",this);
        mXqqContext.removeListener("systemMessage",this);
    }

    @Override
    public void onClick(View v) {
        UmengClickUtils.click("HOME_NAV_ME");
        startActivity(new Intent(this,PersonalActivity.class));
    }

    @Override
    public void onBackPressed() {
        // The first press sets the flag and shows a toast, and a post on mRefreshLayout clears the
        // flag after 2000 ms. A press before then calls super, tells the analytics agent the
        // process is ending, and calls System.exit(0).
        if(!isExit){
            isExit = true;
            ToastUtil.getInstance().showToast(R.string.press_twice_to_exit);
            mRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            },2000);
        }else{
            super.onBackPressed();
            MobclickAgent.onKillProcess(this);
            System.exit(0);
        }
    }

    @Override
    protected MainContract.Presenter onCreatePresenter() {
        return new MainPresenter(this);
    }

    @Override
    public void onLoadSuccess(HomeResult result) {
        // The data is updated on every load. The adapter and header are attached only while the
        // list has no header yet, so later loads reuse them.
        mAdapter.update(result.getPendingPlans(), result.getRecommendCourses());
        if (mRecyclerView.getHeaderView() == null) {
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setHeaderView(mHeaderView);
        }
        // The scroll is posted so it runs after the list has taken the new data, which returns the
        // view to the top after each refresh.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(0);
            }
        });
        mRefreshLayout.setRefreshing(false);
        mHeaderView.update(result.getTaskStatistic());
        mPersonalBadge.setNumberText(result.getSystemMessageCount());
        XqqContext.updateContext(result.getUserInfo());
        // The guide is shown without couple info while the preference its dismissal writes is
        // false.
        if(!SharedPreferencesUtils.getPreferenceBoolean("v2.0.0_main",false)){
            if (mXqqContext.getCoupleInfo()==null){
                new MainGuideDialog(this).show();
            }
        }

    }

    @Override
    public void onLoadFail() {
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Cached data, first-time data and fresh data all render through onLoadSuccess, including the
     * guide-dialog check.
     */
    @Override
    public void onGetCacheSuccess(HomeResult result) {
        onLoadSuccess(result);
    }

    @Override
    public void onGetDataSuccessAtFirst(HomeResult result) {
        onLoadSuccess(result);
    }

    @Override
    public void onRefresh() {
        mPresenter.getData();
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Listener callbacks may come from any thread, so view updates are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (evt.getPropertyName()) {
                    case "add_mission_success":
                        onRefresh();
                        break;
                    // The badge count is read back from mXqqContext, not from the event's values.
                    case "systemMessage":
                        mPersonalBadge.setNumberText(mXqqContext.getSystemMessageCount());
                        break;
                }
            }
        });
    }
}
