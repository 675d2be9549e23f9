/*
 * Shows the home screen: a pull-to-refresh list of pending plans and recommended courses, topped
 * by a task-statistics header. On the first lazy load it shows the spinner, asks the presenter for
 * cached data and then for a first network load. Every result callback fills the adapter, attaches
 * the header once, scrolls to the top, stops the spinner and pushes the user info into the shared
 * context. The first network success also stores the ad JSON to files. It then runs a chain of
 * startup prompts in a fixed order (push message, guide, invite, pop-up ad, reminder,
 * notification), and a step moves to the next only when it shows nothing. Four local broadcast
 * actions trigger the same reload as a swipe.
 */
package com.lorvimex.mmxqq.mvp.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.PushActivity;
import com.lorvimex.mmxqq.adapter.MainAdapter;
import com.lorvimex.mmxqq.apiInterface.ITaskService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.HomeResult;
import com.lorvimex.mmxqq.apiResult.ReminderResult;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.connect.serializer.GsonConverterFactory;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.dialog.MainGuideDialog;
import com.lorvimex.mmxqq.dialog.OpenNotificationDialog;
import com.lorvimex.mmxqq.dialog.ReminderDialog;
import com.lorvimex.mmxqq.model.AdvertisementModel;
import com.lorvimex.mmxqq.model.MatchingRequestInfo;
import com.lorvimex.mmxqq.mvp.BaseMvpFragment;
import com.lorvimex.mmxqq.utils.ConnectUtils;
import com.lorvimex.mmxqq.utils.FileUtils;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.SharedPreferencesUtils;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.utils.statusBar.StatusBarCompat;
import com.lorvimex.mmxqq.view.TaskStatisticView;
import com.lorvimex.mmxqq.widget.refresh.AutoLoadRecyclerView;
import com.lorvimex.mmxqq.widget.refresh.SuperRefreshLayout;
import com.umeng.message.entity.UMessage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

public class MainFragment extends BaseMvpFragment<MainContract.Presenter> implements MainContract.View, SuperRefreshLayout.OnRefreshListener, PropertyChangeListener {

    /**
     * Static, so a pending push message outlives any one fragment instance. checkPush consumes it
     * and resets it to null, so it opens at most once.
     */
    public static UMessage sUMessage;
    private SuperRefreshLayout mRefreshLayout;
    private AutoLoadRecyclerView mRecyclerView;
    private TaskStatisticView mHeaderView;
    private MainAdapter mAdapter;

    private LocalBroadcastManager mManager;
    private BroadcastReceiver mReceiver;
    /**
     * Taken from the first network load only, and read later by checkInviteDialog in the prompt
     * chain.
     */
    private MatchingRequestInfo mMatchingRequestInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolBar();
        setHasOptionsMenu(true);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // The header is created here but is attached to the list only when a result or failure
        // callback first sets the adapter.
        mHeaderView = new TaskStatisticView(this.getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The result callbacks use mAdapter, so they must not run before onActivityCreated has
        // made it.
        mAdapter = new MainAdapter();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if(activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            activity.getSupportActionBar().setIcon(R.drawable.ic_app);
        }

        mManager = LocalBroadcastManager.getInstance(this.getContext());
        // Any of the four actions registered below triggers the same full reload as a swipe. The
        // reload runs on the activity's UI thread.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                });
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("match_request_accepted");
        intentFilter.addAction("quitAccompanyList");
        intentFilter.addAction("add_mission_success");
        intentFilter.addAction("mark_finish_success");
        // This receiver is registered here and released in onDestroyView, so each registration
        // pairs with one view lifecycle.
        mManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The spinner is shown before either request. Each result or failure callback clears it
        // again.
        mRefreshLayout.setRefreshing(true);
        // getDataFromCache reads the disk and calls back right away. Cached content therefore
        // appears before the network request in getDataAtFirst returns.
        mPresenter.getDataFromCache();
        mPresenter.getDataAtFirst();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // Restores the status bar colour each time the fragment becomes visible again.
            StatusBarCompat.setStatusBarColor(getActivity());
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        mManager.unregisterReceiver(mReceiver);
    }

    @Override
    protected MainContract.Presenter onCreatePresenter() {
        return new MainPresenter(this);
    }

    @Override
    public void onGetCacheSuccess(HomeResult result) {
        mAdapter.update(result.getPendingPlans(), result.getRecommendCourses());
        // A null header marks that nothing is attached yet. Whichever callback comes first,
        // including onLoadFail, sets the adapter and header exactly once.
        if(mRecyclerView.getHeaderView() == null) {
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setHeaderView(mHeaderView);
        }
        // Posted so the scroll runs after the list has taken in the new adapter data.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(0);
            }
        });

        mRefreshLayout.setRefreshing(false);
        mHeaderView.update(result.getTaskStatistic());
        XqqContext.updateContext(result.getUserInfo());
    }

    @Override
    public void onGetDataSuccessAtFirst(HomeResult result) {
        mAdapter.update(result.getPendingPlans(), result.getRecommendCourses());
        if(mRecyclerView.getHeaderView() == null) {
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setHeaderView(mHeaderView);
        }
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(0);
            }
        });

        mRefreshLayout.setRefreshing(false);
        mHeaderView.update(result.getTaskStatistic());
        XqqContext.updateContext(result.getUserInfo());
        // Only the first ad of each list is stored. A null or empty list writes "{}", which
        // overwrites any ad saved by an earlier load.
        if(result.getAppFullScreen() != null && !result.getAppFullScreen().isEmpty()) {
            FileUtils.getInstance().saveValueToFile(GsonConverterFactory.getGson().toJson(result.getAppFullScreen().get(0)), "full_screen_ad");
        } else {
            FileUtils.getInstance().saveValueToFile("{}", "full_screen_ad");
        }

        if(result.getAppHomePopUp() != null && !result.getAppHomePopUp().isEmpty()) {
            FileUtils.getInstance().saveValueToFile(GsonConverterFactory.getGson().toJson(result.getAppHomePopUp().get(0)), "pop_up_ad");
        } else {
            FileUtils.getInstance().saveValueToFile("{}", "pop_up_ad");
        }

        mMatchingRequestInfo = result.getMatchingRequestInfo();

        // The prompt chain runs only after a first network load succeeds, never after a cache read
        // or a refresh.
        checkPush();
    }

    private void checkPush() {

        // A pending push opens PushActivity and ends the chain for this load. Otherwise the chain
        // goes on to the guide check.
        if(sUMessage != null) {
            startActivity(PushActivity.newIntent(getContext(), sUMessage));
            sUMessage = null;
        } else {
            checkGuideDialog();
        }

    }

    private void checkGuideDialog() {

        // The guide is shown only when there is no couple info and the preference flag is still
        // false. This method never sets that flag, and showing the guide ends the chain.
        if(mXqqContext.getCoupleInfo() == null && !SharedPreferencesUtils.getPreferenceBoolean("v2.0.0_main", false)) {
            MainGuideDialog guideDialog = new MainGuideDialog(getActivity());
            guideDialog.show();
        } else {
            checkInviteDialog();
        }

    }

    private void checkInviteDialog() {

        // A pending matching request opens PushActivity with its content and link, and this ends
        // the chain.
        if(mMatchingRequestInfo != null) {
            // The button label is picked by the gender flag of the current user context.
            startActivity(PushActivity.newIntent(getContext(), mMatchingRequestInfo.getContent(), mMatchingRequestInfo.getLink(), true, UIUtils.getString(mXqqContext.isMale() ? R.string.father_check : R.string.mother_check)));
        } else {
            checkPopUpDialog();
        }

    }

    private void checkPopUpDialog() {
        // Reads the pop-up ad that onGetDataSuccessAtFirst saved under "pop_up_ad".
        final AdvertisementModel model = GsonConverterFactory.getModel(FileUtils.getInstance().getCacheData("pop_up_ad"), AdvertisementModel.class);
        int id = SharedPreferencesUtils.getPreferenceInt("last_pop_up_id", 0);
        // The ad shows only if its id differs from the last dismissed id, it has an image, and the
        // current time in seconds lies strictly between startAt and endAt. For example, startAt
        // 1000 and endAt 2000 show it at 1500 but not at 2000.
        if(model != null && model.getId() != id && !TextUtils.isEmpty(model.getImage()) && model.getStartAt() < System.currentTimeMillis() / 1000 && model.getEndAt() > System.currentTimeMillis() / 1000) {
            ((ViewStub) getView().findViewById(R.id.stub)).inflate();
            final View parent = getView().findViewById(R.id.pop_up);
            View img = parent.findViewById(R.id.img);
            ImageView close = parent.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    parent.setVisibility(View.GONE);
                    // Storing the id means the same ad fails the id check on later loads and is
                    // not shown again.
                    SharedPreferencesUtils.setPreferenceInt("last_pop_up_id", model.getId());
                }
            });
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    parent.setVisibility(View.GONE);
                    // A tap on the image dismisses the ad and records its id in the same way. It
                    // then logs an analytics event with the ad id before opening the ad's link.
                    SharedPreferencesUtils.setPreferenceInt("last_pop_up_id", model.getId());
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", String.valueOf(model.getId()));
                    UmengClickUtils.click("HOME_AD_POP", map);
                    ConnectUtils.handleMmlmUri(view.getContext(), model.getUrl());
                }
            });
            ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
                    .setNoHolder(true)
                    .setTarget(img)
                    .setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setFadeDuration(0)
                    .setCompleteListener(new ImageLoader.OnLoadCompleteListener() {
                        @Override
                        public void onSuccess(int width, int height) {
                            // The image is stretched to fill the pop-up, and the background is
                            // dimmed only after the image has loaded. Until then the pop-up has no
                            // dim backdrop.
                            img.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                            img.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                            parent.setBackgroundResource(R.color.c10_60);
                            // swallow taps on the dimmed background
                            parent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                            // The close icon is set only once the image is in place, so the close
                            // button gets its image only after the ad has loaded.
                            close.setImageResource(R.drawable.img_close_dialog);
                        }

                        @Override
                        public void onFail() {
                            // On load failure the pop-up is hidden without recording the id, so
                            // the same ad is tried again on the next first load. The chain stops
                            // here and does not reach checkRemind.
                            parent.setVisibility(View.GONE);
                        }
                    })
                    .setUri(PictureUtils.getPictureAccessUrl(model.getImage(), PictureSize.MEDIUM)));
        } else {
            checkRemind();
        }
    }

    private void checkRemind() {

        // The time is in epoch seconds, and 0 means the reminder has never been shown.
        long lastTime = SharedPreferencesUtils.getPreferenceLong("last_reminder_show_time", 0);
        // The window is 48 * 60 * 60 = 172800 seconds. With lastTime 1000000, a time of 1172801 is
        // 172801 seconds later, so the reminder is fetched again.
        if(lastTime == 0 || System.currentTimeMillis() / 1000 - lastTime > 48 * 60 * 60) {
            ITaskService taskService = AppClient.retrofit().create(ITaskService.class);
            taskService.reminder().enqueue(new ApiCallback<ReminderResult>(ApiCallback.TYPE_NOT_SHOW) {
                @Override
                protected void onSuccess(ReminderResult result) {
                    super.onSuccess(result);
                    if(result.getCode() == 0) {
                        ReminderDialog dialog = new ReminderDialog(MainFragment.this.getContext(), result);
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                // The time is stored only when the dialog actually shows, so a
                                // failed request does not restart the 48-hour window.
                                SharedPreferencesUtils.setPreferenceLong("last_reminder_show_time", System.currentTimeMillis() / 1000);
                            }
                        });
                        dialog.show();
                    } else {
                        // A non-zero code goes down the failure path, which moves the chain on to
                        // the notification check.
                        onFailure(result);
                    }
                }

                @Override
                protected void onFailure(GenericResult result) {
                    super.onFailure(result);
                    // A shown reminder ends the chain, and checkNotification runs only after a
                    // failure.
                    checkNotification();
                }
            });
        } else {
            checkNotification();
        }
    }

    private void checkNotification() {
        // This is the last step of the startup prompt chain.
        OpenNotificationDialog.checkNeedShowNotificationDialog(getActivity());
    }

    @Override
    public void onLoadSuccess(HomeResult result) {
        mAdapter.update(result.getPendingPlans(), result.getRecommendCourses());
        if(mRecyclerView.getHeaderView() == null) {
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setHeaderView(mHeaderView);
        }
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(0);
            }
        });

        mRefreshLayout.setRefreshing(false);
        mHeaderView.update(result.getTaskStatistic());
        XqqContext.updateContext(result.getUserInfo());
    }

    @Override
    public void onLoadFail() {
        mRefreshLayout.setRefreshing(false);
        if(mRecyclerView.getHeaderView() == null) {
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setHeaderView(mHeaderView);
        }
    }

    @Override
    public void onRefresh() {
        mPresenter.getData();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
