/*
 * Shows a paged list of plans for the id passed in the launch Intent, requested through the
 * presenter and appended to a PendingPlanAdapter as each page arrives. initData shows a loading
 * dialog and asks for the first page, and onLoadMore asks for later ones. A local
 * "quitAccompanyList" broadcast carrying an id removes the matching plan from the list. The
 * receiver is registered in initData and unregistered in onDestroy. The toolbar's right text
 * switches the adapter in and out of edit mode.
 */
package com.lorvimex.mmxqq.mvp.accompanyPlan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.adapter.PendingPlanAdapter;
import com.lorvimex.mmxqq.apiResult.PlanListResult;
import com.lorvimex.mmxqq.common.XqqApplication;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.view.EmptyView;
import com.lorvimex.mmxqq.widget.refresh.AutoLoadRecyclerView;
import com.lorvimex.mmxqq.widget.refresh.LoadMoreInterface;

/*
* 陪游计划
* */
public class AccompanyPlanActivity extends BaseMvpActivity<AccompanyPlanContract.Presenter> implements AccompanyPlanContract.View,
        LoadMoreInterface.onLoadMoreListener {
    private LocalBroadcastManager mManager;
    private BroadcastReceiver mReceiver;
    private PendingPlanAdapter mAdapter;
    private AutoLoadRecyclerView mRecyclerView;

    public static Intent newIntent(Context context) {
        // Uses 0 as the id. initData does not reject 0, so it still requests plans with it.
        return newIntent(context, 0);
    }

    public static Intent newIntent(Context context, int id) {
        Intent intent = new Intent(context, AccompanyPlanActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_accompany_plan);
        initToolBar();
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setOnLoadMoreListener(this);
        // The adapter is not attached here; the first onGetDataSuccess or onGetDataFail attaches
        // it.
        mAdapter = new PendingPlanAdapter(false);

        EmptyView emptyView = findViewById(R.id.empty_view);
        emptyView.setText(R.string.accompany_plan_empty);
        emptyView.setIcon(R.drawable.img_mission_empty_mine);
        mRecyclerView.setEmptyView(emptyView);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle(R.string.accompany_plan_title);

        // Without an Intent there is no id to load, so the screen closes before anything is
        // requested or registered.
        if (getIntent() == null) {
            finish();
        } else {
            showLoadingDialog();
            mPresenter.getData(getIntent().getIntExtra("id", 0));
            // Removes the plan with the broadcast id from the list
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int id = intent.getIntExtra("id", 0);
                    // 0 is the default when the broadcast has no "id" extra, so such broadcasts
                    // change nothing.
                    if (id == 0) {
                        return;
                    }
                    // The size is read once. That holds only because the loop breaks right after
                    // the first matching plan is removed.
                    for (int i = 0, size = mAdapter.getAll().size(); i < size; i++) {
                        if (mAdapter.getAll().get(i).getId() == id) {
                            mAdapter.getAll().remove(i);
                            mAdapter.notifyItemRemoved(i);
                            break;
                        }
                    }
                }
            };
            // The receiver is registered with the application context's manager. onDestroy
            // unregisters it through the same manager.
            mManager = LocalBroadcastManager.getInstance(XqqApplication.getContext());
            mManager.registerReceiver(mReceiver, new IntentFilter("quitAccompanyList"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mManager stays null when initData finished early because the Intent was missing, so
        // there is nothing to unregister.
        if (mManager != null) {
            mManager.unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected AccompanyPlanContract.Presenter onCreatePresenter() {
        return new AccompanyPlanPresenter(this);
    }

    @Override
    public void onGetDataSuccess(PlanListResult result) {
        hideLoadingDialog();
        // The adapter is attached only on the first response; later pages reuse it.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mAdapter);
        }
        // The edit action is offered only after a page has loaded successfully.
        setRightText(R.string.edit);
        // addAll appends, so pages accumulate. isHasMore tells the list whether to keep asking for
        // more.
        mAdapter.addAll(result.getData());
        mRecyclerView.onSuccess(result.isHasMore());
    }

    @Override
    public void onGetDataFail() {
        hideLoadingDialog();
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mAdapter);
        }
        mRecyclerView.onFailure();
    }

    @Override
    public void onLoadMore() {
        // The presenter keeps the page, so the same user id fetches the next page.
        mPresenter.getData(getIntent().getIntExtra("id", 0));
    }

    @Override
    protected void onRightTextClicked() {
        super.onRightTextClicked();
        // The label tracks the mode: "cancel" while editing, "edit" otherwise.
        mAdapter.setInEditMode(!mAdapter.isInEditMode());
        setRightText(mAdapter.isInEditMode() ? R.string.cancel : R.string.edit);
    }
}
