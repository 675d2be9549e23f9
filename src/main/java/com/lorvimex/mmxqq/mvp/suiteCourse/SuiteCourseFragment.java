/*
 * Shows a suite course's detail screen from a SuiteCourseDetailResult passed in the fragment
 * arguments. onActivityCreated feeds that result to onDataLoadSuccess, which fills the header
 * media, the tag row, a two-tab pager, the bottom plan button and an evaluation overlay. The plan
 * state in mPlanInfoModel drives both the bottom button and the single options-menu item, which
 * restarts a finished plan or revokes it through the presenter; the presenter answers through
 * onRevokeSuccess or onRevokeFail. An AppBarLayout offset listener invalidates the menu when the
 * collapse threshold is crossed, so onCreateOptionsMenu can swap icons. A "showEvalLayout" local
 * broadcast, registered in onViewCreated and unregistered in onDestroyView, reopens the overlay.
 */
package com.lorvimex.mmxqq.mvp.suiteCourse;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.BaseActivity;
import com.lorvimex.mmxqq.adapter.CourseListTagAdapter;
import com.lorvimex.mmxqq.adapter.XqqFragmentPagerAdapter;
import com.lorvimex.mmxqq.apiResult.SuiteCourseDetailResult;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.common.XqqApplication;
import com.lorvimex.mmxqq.dataType.ContentType;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.dataType.PlanStatus;
import com.lorvimex.mmxqq.dialog.SuiteGuideDialog;
import com.lorvimex.mmxqq.model.H5StructModel;
import com.lorvimex.mmxqq.model.PlanInfoModel;
import com.lorvimex.mmxqq.model.ShareInfo;
import com.lorvimex.mmxqq.model.SubCourseModel;
import com.lorvimex.mmxqq.model.SuiteCourseInfoModel;
import com.lorvimex.mmxqq.model.TagItem;
import com.lorvimex.mmxqq.mvp.BaseMvpFragment;
import com.lorvimex.mmxqq.mvp.addMission.AddSuiteCourseMissionActivity;
import com.lorvimex.mmxqq.mvp.courseDetail.CourseDetailActivity;
import com.lorvimex.mmxqq.mvp.suiteCourseFragment.SuiteCourseDetailFragment;
import com.lorvimex.mmxqq.mvp.suiteCourseFragment.SuiteCourseListFragment;
import com.lorvimex.mmxqq.utils.ConnectUtils;
import com.lorvimex.mmxqq.utils.FileUtils;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.ShareUtils;
import com.lorvimex.mmxqq.utils.SharedPreferencesUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.utils.statusBar.StatusBarCompat;
import com.lorvimex.mmxqq.view.SuiteCourseVoiceLayout;
import com.lorvimex.mmxqq.view.XqqVideoViewLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements only the base View of the contract, not DataView: content arrives through arguments
 * rather than through the presenter's getData.
 */
public class SuiteCourseFragment extends BaseMvpFragment<SuiteCourseContract.Presenter> implements SuiteCourseContract
        .View, View.OnClickListener, ShareUtils.ShareObject {
    private View mImg, mUpdatePlan;
    private TextView mAddToMission;
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * Pixel margin (47dp) subtracted from the collapse threshold, so the icon swap happens that
     * much earlier than the scrim trigger point.
     */
    private int collapsingOffset;
    // 当前菜单是否使用展开状态下的图标
    private boolean mHasInflateExpandedMenu = true;
    /**
     * Built lazily on the first revoke from the menu and then reused; onRevokeSuccess dismisses
     * it. The bottom-button revoke dialog is a separate dialog that is never stored.
     */
    private AlertDialog mRevokeTaskDialog;
    /**
     * Last AppBarLayout offset, which is zero when fully expanded and grows negative as the bar
     * collapses. onCreateOptionsMenu reads it to pick the icons.
     */
    private int mVerticalOffset;
    private SuiteCourseInfoModel mCourseInfoModel;
    private ArrayList<SubCourseModel> mSubCourseModels;
    private ShareInfo mShareInfo;
    /**
     * Taken from the course info in onDataLoadSuccess, and zero until data has been bound. It is
     * passed to the add-mission screen.
     */
    private int suiteId;
    private RecyclerView mTagsRecyclerView;
    private BroadcastReceiver mBroadcastReceiver;
    private LocalBroadcastManager mManager;

    private FileUtils mFileUtils;
    /**
     * Null, or a null status, means the user has no plan for this suite. PENDING and FINISHED
     * select the button text and what the menu item does.
     */
    private PlanInfoModel mPlanInfoModel;
    private ViewPager mViewPager;
    /**
     * Assigned only when the result carries train info; otherwise it stays null when update_plan
     * is clicked.
     */
    private String updateUrl;

    /**
     * Returns an intent for CourseDetailActivity with 0 as its second argument, not an intent for
     * a screen hosting this fragment.
     */
    public static Intent newIntent(Context context, int courseId) {
        return CourseDetailActivity.newIntent(context, 0, courseId);
    }

    /**
     * The result must be supplied here, because onActivityCreated reads it back from the "data"
     * argument. Without arguments, no content is bound at all.
     */
    public static SuiteCourseFragment getInstance(SuiteCourseDetailResult result) {
        SuiteCourseFragment fragment = new SuiteCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", result);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_suite_course, container, false);
    }

    @Override
    protected SuiteCourseContract.Presenter onCreatePresenter() {
        return new SuiteCoursePresenter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Required for the host to call onCreateOptionsMenu and onOptionsItemSelected on this
        // fragment.
        setHasOptionsMenu(true);
        initToolBar();
        setHomeAsUpEnable(true);
        mAppBarLayout = findViewById(R.id.app_bar);
        mCollapsingToolbarLayout = findViewById(R.id.collapsing_tool_bar);
        collapsingOffset = UIUtils.dip2px(47);
        StatusBarCompat.setStatusBarColorWithCollapsingToolbar(getActivity(), mAppBarLayout,
                mCollapsingToolbarLayout, mToolbar, collapsingOffset, UIUtils.getColor(R.color.c4));
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mVerticalOffset = verticalOffset;
                // Uses the same threshold as onCreateOptionsMenu. For example, height 600, scrim
                // trigger 200 and offset 141 give 259, so an offset of -260 counts as collapsed.
                // The menu is rebuilt only on a crossing, not on every scroll frame.
                if (Math.abs(verticalOffset) > appBarLayout
                        .getHeight() - mCollapsingToolbarLayout.getScrimVisibleHeightTrigger() - collapsingOffset) {
                    if (mHasInflateExpandedMenu) {
                        getActivity().invalidateOptionsMenu();
                    }
                } else {
                    if (!mHasInflateExpandedMenu) {
                        getActivity().invalidateOptionsMenu();
                    }
                }
            }
        });
        // Hides the expanded title with a transparent color, so only the collapsed title shows, in
        // c1.
        mCollapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);
        mCollapsingToolbarLayout.setContentScrimColor(UIUtils.getColor(R.color.c9));
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(UIUtils.getColor(R.color.c1));
        mImg = findViewById(R.id.img);
        mTagsRecyclerView = findViewById(R.id.tags_recycler_view);
        mViewPager = findViewById(R.id.view_pager);
        // Header height is 9/16 of the screen width, rounded up; a 1080-px screen gives
        // ceil(607.5) = 608. onDataLoadSuccess reuses the same size for the image or the player.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Math.ceil(AppConfig
                .getScreenWidth() / 16f * 9));
        mImg.setLayoutParams(lp);
        mUpdatePlan = findViewById(R.id.update_plan);
        mAddToMission = findViewById(R.id.add_to_mission);
        mAddToMission.setOnClickListener(this);
        mUpdatePlan.setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        // Any "showEvalLayout" local broadcast reopens the evaluation overlay, even after the user
        // dismissed it. The receiver sits on the application-wide manager, so onDestroyView must
        // unregister it.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showEvalLayout();
            }
        };
        mManager = LocalBroadcastManager.getInstance(XqqApplication.getContext());
        mManager.registerReceiver(mBroadcastReceiver, new IntentFilter("showEvalLayout"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Generic title that onDataLoadSuccess replaces with the course name right after.
        setTitle(R.string.suite_course_title);
        // Runs after onViewCreated, so every view looked up there exists when the data is bound.
        if (getArguments() != null) {
            onDataLoadSuccess(getArguments().<SuiteCourseDetailResult>getParcelable("data"));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Without a plan status the menu is emptied, so no revoke or restart item appears. With a
        // status, the single item is titled restart for FINISHED and revoke for anything else.
        if (mPlanInfoModel == null || mPlanInfoModel.getStatus() == null) {
            menu.clear();
        } else {
            inflater.inflate(R.menu.menu_suite_course, menu);
            if (PlanStatus.FINISHED == mPlanInfoModel.getStatus()) {
                menu.findItem(R.id.menu).setTitle(R.string.recreate_plan);

            } else {
                menu.findItem(R.id.menu).setTitle(R.string.revoke_plan);
            }
        }
        // Chooses collapsed or expanded overflow and navigation icons from the stored offset, then
        // records which set was applied so the offset listener can detect the next crossing.
        if (Math.abs(mVerticalOffset) > mAppBarLayout.getHeight()
                - mCollapsingToolbarLayout.getScrimVisibleHeightTrigger() - collapsingOffset) {
            mToolbar.setOverflowIcon(UIUtils.getDrawable(R.drawable.ic_suite_course_menu_hide));
            mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            mHasInflateExpandedMenu = false;
        } else {
            mToolbar.setOverflowIcon(UIUtils.getDrawable(R.drawable.ic_suite_course_menu));
            mToolbar.setNavigationIcon(R.drawable.ic_suite_course_navigation);
            mHasInflateExpandedMenu = true;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Relies on the item existing only when mPlanInfoModel has a status, as built in
        // onCreateOptionsMenu. FINISHED reopens the add-mission screen with the current suite
        // data.
        if (item.getItemId() == R.id.menu) {
            if (PlanStatus.FINISHED == mPlanInfoModel.getStatus()) {
                UmengClickUtils.click("COURSESERIES_PLAN_RESTART");
                startActivity(AddSuiteCourseMissionActivity.newIntent(getContext(), suiteId, mCourseInfoModel,
                        mSubCourseModels));
            } else {
                // The revoke dialog is built once and reused. Its confirm button shows the loading
                // dialog and asks the presenter to revoke by plan id, and the outcome returns in
                // onRevokeSuccess or onRevokeFail.
                if (mRevokeTaskDialog == null) {
                    mRevokeTaskDialog = new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.revoke_plan_dialog)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                }
                            }).setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    showLoadingDialog();
                                    mPresenter.revokePlan(mPlanInfoModel.getId());
                                }
                            }).create();
                }
                UmengClickUtils.click("COURSESERIES_PLAN_QUIT");
                mRevokeTaskDialog.show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Without a plan status the button offers adding the suite, on c1. PENDING shows "already
     * added" and any other status shows "already finished", both on c12.
     */
    private void updateAddToMissionButton() {
        mAddToMission.setVisibility(View.VISIBLE);
        if (mPlanInfoModel != null && mPlanInfoModel.getStatus() != null) {
            if (PlanStatus.PENDING == mPlanInfoModel.getStatus()) {
                mAddToMission.setText(R.string.already_add_mission);
                mAddToMission.setBackgroundResource(R.color.c12);
            } else {
                mAddToMission.setText(R.string.already_finish_plan);
                mAddToMission.setBackgroundResource(R.color.c12);
            }
        } else {
            mAddToMission.setText(R.string.add_mission);
            mAddToMission.setBackgroundResource(R.color.c1);
        }
    }

    /**
     * Expects a non-null result with course info. mPlanInfoModel must be set before
     * updateAddToMissionButton reads it, and mCourseInfoModel before the media, tabs and overlay
     * use it.
     */
    private void onDataLoadSuccess(SuiteCourseDetailResult result) {
        mShareInfo = result.getShareInfo();
        suiteId = result.getCourseInfo().getId();
        mPlanInfoModel = result.getPlanInfo();
        setTitle(result.getCourseInfo().getCourseName());
        List<TagItem> tags = result.getTags();
        if (tags == null || tags.isEmpty()) {
            mTagsRecyclerView.setVisibility(View.GONE);
        } else {
            mTagsRecyclerView.setVisibility(View.VISIBLE);
            mTagsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                    false));
            mTagsRecyclerView.setAdapter(new CourseListTagAdapter(false).addAll(tags));
        }
        // Train info makes the update_plan button visible and reserves 130dp on the right of the
        // add button. It also stores the URL opened on click.
        if (result.getTrainInfo() != null) {
            mUpdatePlan.setVisibility(View.VISIBLE);
            mAddToMission.setPadding(0, 0, UIUtils.dip2px(130), 0);
            updateUrl = result.getTrainInfo().getTrainUrl();
        }
        updateAddToMissionButton();
        mCourseInfoModel = result.getCourseInfo();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Math.ceil(AppConfig
                .getScreenWidth() / 16f * 9));
        H5StructModel media = mCourseInfoModel.getMedia();
        // Video or voice media removes the static image and inserts a player layout of the same
        // 16:9 size as the first child of the image's former parent. Missing or other media keep
        // mImg and load the course picture at medium size with a placeholder.
        if (media != null && (media.getContentType() == ContentType.VIDEO || media.getContentType() == ContentType
                .VOICE)) {
            ViewGroup parent = (ViewGroup) mImg.getParent();
            parent.removeView(mImg);
            if (media.getContentType() == ContentType.VIDEO) {
                final XqqVideoViewLayout videoViewLayout = new XqqVideoViewLayout(getContext());
                videoViewLayout.setModel(media);
                videoViewLayout.setInSuiteCourseFragment(true);
                parent.addView(videoViewLayout, 0, lp);
            } else if (media.getContentType() == ContentType.VOICE) {
                final SuiteCourseVoiceLayout voiceLayout = new SuiteCourseVoiceLayout(getContext());
                voiceLayout.setModel(media, mCourseInfoModel.getPictureUuid());
                parent.addView(voiceLayout, 0, lp);
            }
        } else {
            mImg.setLayoutParams(lp);
            ImageLoaderFactory.getInstance().loadImage(new ImageLoader().setTarget(mImg).setHolderId(R.drawable
                    .holder_suite_course).setUri(PictureUtils.getPictureAccessUrl(mCourseInfoModel.getPictureUuid(),
                    PictureSize.MEDIUM)));
        }
        // A new list holding the result's sub-courses, or empty when there are none. It is handed
        // to the list tab and to every add-mission intent.
        mSubCourseModels = new ArrayList<>();
        if (result.getSubCourses() != null) mSubCourseModels.addAll(result.getSubCourses());
        // Builds two tabs: the plan detail built from the whole result, and the course list. The
        // list title inserts the course amount into all_course_format through MessageFormat, which
        // applies locale number formatting, so 1200 may show as 1,200.
        XqqFragmentPagerAdapter pagerAdapter = new XqqFragmentPagerAdapter(getChildFragmentManager());
        pagerAdapter.addFragments(SuiteCourseDetailFragment.getInstance(result), UIUtils.getString(R.string
                .plan_detail));
        pagerAdapter.addFragments(SuiteCourseListFragment.getInstance(mCourseInfoModel.getId(), mCourseInfoModel
                .isHasLock(), mSubCourseModels), MessageFormat.format(UIUtils.getString(R.string.all_course_format),
                result.getCourseInfo().getAmount()));
        mViewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(mViewPager);
        // The overlay shows only when there is an eval picture id that the file cache does not
        // already hold as its own value. Tapping the picture saves that value and so suppresses
        // the overlay on later loads. Skip only hides it, so a skipped overlay returns next time.
        if (mCourseInfoModel != null) {
            if (mFileUtils == null) {
                mFileUtils = FileUtils.getInstance();
            }
            final String evalPictureUuid = mCourseInfoModel.getEvalPictureUuid();
            if (!TextUtils.isEmpty(evalPictureUuid) && !evalPictureUuid.equals(mFileUtils.getCacheData
                    (evalPictureUuid))) {
                final View evalLayout = findViewById(R.id.eval_layout);
                evalLayout.setVisibility(View.VISIBLE);
                final View img = evalLayout.findViewById(R.id.eval_img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        evalLayout.setVisibility(View.GONE);
                        UmengClickUtils.click("COURSESERIES_EVALUATE_CLICK");
                        mFileUtils.saveValueToFile(evalPictureUuid, evalPictureUuid);
                    }
                });
                // Fade is disabled. On success the image fills the overlay and the skip button
                // appears; on failure the whole overlay is hidden.
                ImageLoaderFactory.getInstance().loadImage(new ImageLoader().setTarget(img).setFadeDuration(0)
                        .setCompleteListener(new ImageLoader.OnLoadCompleteListener() {
                            @Override
                            public void onSuccess(int width, int height) {
                                img.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                evalLayout.findViewById(R.id.skip).setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFail() {
                                evalLayout.setVisibility(View.GONE);
                            }
                        }).setUri(PictureUtils.getPictureAccessUrl(evalPictureUuid, PictureSize.MEDIUM)));
                evalLayout.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UmengClickUtils.click("COURSESERIES_EVALUATE_SKIP");
                        evalLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
        if (!SharedPreferencesUtils.getPreferenceBoolean("v2.0.0_suite", false)) {
            // 未记录标记时显示引导对话框
            new SuiteGuideDialog(getContext()).show();
        }
    }

    /**
     * Same overlay setup as in onDataLoadSuccess, but without the cache check, so a broadcast
     * shows it even after the user tapped it. It does nothing before data is bound or when there
     * is no eval picture id.
     */
    private void showEvalLayout() {
        if (mCourseInfoModel != null) {
            final String evalPictureUuid = mCourseInfoModel.getEvalPictureUuid();
            if (!TextUtils.isEmpty(evalPictureUuid)) {
                if (mFileUtils == null) {
                    mFileUtils = FileUtils.getInstance();
                }
                final View evalLayout = findViewById(R.id.eval_layout);
                evalLayout.setVisibility(View.VISIBLE);
                final View img = evalLayout.findViewById(R.id.eval_img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        evalLayout.setVisibility(View.GONE);
                        UmengClickUtils.click("COURSESERIES_EVALUATE_CLICK");
                        mFileUtils.saveValueToFile(evalPictureUuid, evalPictureUuid);
                    }
                });
                ImageLoaderFactory.getInstance().loadImage(new ImageLoader().setTarget(img).setFadeDuration(0)
                        .setCompleteListener(new ImageLoader.OnLoadCompleteListener() {
                            @Override
                            public void onSuccess(int width, int height) {
                                img.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                evalLayout.findViewById(R.id.skip).setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFail() {
                                evalLayout.setVisibility(View.GONE);
                            }
                        }).setUri(PictureUtils.getPictureAccessUrl(evalPictureUuid, PictureSize.MEDIUM)));
                evalLayout.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UmengClickUtils.click("COURSESERIES_EVALUATE_SKIP");
                        evalLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view's context is used only for the plain add path at the end of the
        // add_to_mission case.
        Context mContext = v.getContext();
        switch (v.getId()) {
            case R.id.add_to_mission:
                UmengClickUtils.click("COURSESERIES_ADD_CLICK");
                // PENDING asks to revoke through the presenter, and FINISHED asks for confirmation
                // and then opens the add-mission screen. With no plan, or with any other status,
                // the case falls through and opens the add-mission screen directly.
                if (mPlanInfoModel != null) {
                    if (PlanStatus.PENDING == mPlanInfoModel.getStatus()) {
                        UmengClickUtils.click("COURSESERIES_BOTTOM_QUIT");
                        new AlertDialog.Builder(getContext())
                                .setMessage(R.string.revoke_plan_hint)
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialogInterface.dismiss();
                                    }
                                }).setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        showLoadingDialog();
                                        mPresenter.revokePlan(mPlanInfoModel.getId());
                                    }
                                }).show();
                        break;
                    } else if (PlanStatus.FINISHED == mPlanInfoModel.getStatus()) {
                        UmengClickUtils.click("COURSESERIES_BOTTOM_RESTART");
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.recreate_plan_hint)
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialogInterface.dismiss();
                                    }
                                }).setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialogInterface.dismiss();
                                        startActivity(AddSuiteCourseMissionActivity.newIntent(getContext(), suiteId,
                                                mCourseInfoModel, mSubCourseModels));
                                    }
                                }).show();
                        break;
                    }
                }
                mContext.startActivity(AddSuiteCourseMissionActivity.newIntent(mContext, suiteId,
                        mCourseInfoModel, mSubCourseModels));
                break;
            case R.id.share:
                UmengClickUtils.click("COURSESERIES_SHARE_CLICK");
                ((BaseActivity) getActivity()).showShareDialog(this);
                break;
            case R.id.update_plan:
                UmengClickUtils.click("COURSESERIES_CAMP_CHECK");
                // updateUrl is null here when the result had no train info.
                ConnectUtils.handleMmlmUri(getContext(), updateUrl);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated. Without it, the application-scoped manager
        // would keep this fragment's receiver alive and deliver broadcasts to a destroyed view.
        mManager.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public Activity getShareActivity() {
        return getActivity();
    }

    /**
     * Each share getter returns null until onDataLoadSuccess has stored share info.
     */
    @Override
    public String getContent(SHARE_MEDIA share_media) {
        return mShareInfo == null ? null : mShareInfo.getContent();
    }

    @Override
    public String getTitle(SHARE_MEDIA share_media) {
        return mShareInfo == null ? null : mShareInfo.getTitle();
    }

    @Override
    public String getImage(SHARE_MEDIA share_media) {
        return mShareInfo == null ? null : mShareInfo.getImage();
    }

    @Override
    public String getUrl(SHARE_MEDIA share_media) {
        return mShareInfo == null ? null : mShareInfo.getUrl();
    }

    @Override
    public void onShareSuccess(SHARE_MEDIA share_media) {
        ((BaseActivity) getActivity()).hideShareDialog();
        UmengClickUtils.click("COURSESERIES_SHARE_SUCCESS");
    }

    @Override
    public void onShareFail(SHARE_MEDIA share_media) {

    }

    @Override
    public void onShareCancel(SHARE_MEDIA share_media) {

    }

    @Override
    public void onRevokeSuccess() {
        hideLoadingDialog();
        if (mRevokeTaskDialog != null) {
            mRevokeTaskDialog.dismiss();
        }
        ToastUtil.getInstance().showToast(R.string.revoke_success);
        // Notifies other screens with a "quitAccompanyList" local broadcast that carries the
        // revoked plan's id.
        Intent intent = new Intent("quitAccompanyList");
        intent.putExtra("id", mPlanInfoModel.getId());
        LocalBroadcastManager.getInstance(XqqApplication.getContext()).sendBroadcast(intent);
    }

    @Override
    public void onRevokeFail() {
        // Hides the loading dialog shown when the revoke was confirmed; no message is shown to the
        // user.
        hideLoadingDialog();
    }
}
