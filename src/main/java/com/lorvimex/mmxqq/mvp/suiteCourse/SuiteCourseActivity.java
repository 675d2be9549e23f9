/*
 * Shows one course suite: a collapsing header image, a header with name, tags, brief and
 * guide-course link, and a list of its sub-courses. initViews builds the views. initData reads the
 * suite id, shows the loading dialog and asks the presenter for the data. The presenter answers
 * through onDataLoadSuccess or onDataLoadFail, and later through the collect and revoke callbacks.
 * onDataLoadSuccess stores the share info, course info, guide course and sub-course list. The
 * click handlers and share getters read these fields, so all of them are null until a load
 * succeeds.
 */
package com.lorvimex.mmxqq.mvp.suiteCourse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.adapter.CourseListTagAdapter;
import com.lorvimex.mmxqq.adapter.SuiteCourseAdapter;
import com.lorvimex.mmxqq.apiResult.SuiteCourseDetailResult;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.common.XqqApplication;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.dialog.SuiteGuideDialog;
import com.lorvimex.mmxqq.model.GuideCourseModel;
import com.lorvimex.mmxqq.model.H5StructModel;
import com.lorvimex.mmxqq.model.ShareInfo;
import com.lorvimex.mmxqq.model.SubCourseModel;
import com.lorvimex.mmxqq.model.SuiteCourseInfoModel;
import com.lorvimex.mmxqq.model.TagItem;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.mvp.addMission.AddSuiteCourseMissionActivity;
import com.lorvimex.mmxqq.mvp.guideCourse.GuideCourseDetailActivity;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.ShareUtils;
import com.lorvimex.mmxqq.utils.SharedPreferencesUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.utils.statusBar.StatusBarCompat;
import com.lorvimex.mmxqq.widget.CheckFloatingActionButton;
import com.lorvimex.mmxqq.widget.CheckImageView;
import com.lorvimex.mmxqq.widget.RecyclerDivider;
import com.lorvimex.mmxqq.widget.refresh.AutoLoadRecyclerView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程套件页
 */
public class SuiteCourseActivity extends BaseMvpActivity<SuiteCourseContract.Presenter>
        implements SuiteCourseContract.DataView, CheckImageView.OnCheckChangeListener,
        View.OnClickListener,
        CheckFloatingActionButton.OnCheckChangeListener,
        ShareUtils.ShareObject {
    /**
     * Extra key for the suite id; initData reads it back with a default of 0.
     */
    private static final String ID = "id";

    private View mImg;
    private CheckFloatingActionButton mCollect;
    private TextView mCourseName;
    private RecyclerView mTagsRecyclerView;
    private TextView mCourseBrief;
    private CheckImageView mArrow;
    private AutoLoadRecyclerView mRecyclerView;
    private TextView mGuideCourseName;

    private int suiteId;

    private ShareInfo mShareInfo;
    private SuiteCourseInfoModel mCourseInfoModel;
    private GuideCourseModel mGuideCourseModel;
    private ArrayList<SubCourseModel> mSubCourseModels;

    public static Intent getIntent(Context context, int id) {
        Intent intent = new Intent(context, SuiteCourseActivity.class);
        intent.putExtra(ID, id);
        return intent;
    }

    @Override
    protected boolean isNeedSetStatusBar() {
        // Returns false; the status bar colour is set in initViews together with the app bar and
        // collapsing toolbar.
        return false;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The layout must be set before initToolBar and the findViewById calls below, which look
        // views up inside it.
        setContentView(R.layout.activity_suite_course);
        initToolBar();
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        CollapsingToolbarLayout collapsingToolbarLayout =
                findViewById(R.id.collapsing_tool_bar);
        StatusBarCompat.setStatusBarColorWithCollapsingToolbar(this, appBarLayout,
                collapsingToolbarLayout, mToolbar, UIUtils.getColor(R.color.c4));
        // A fully transparent colour, so the expanded title is drawn invisible.
        collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);
        // Colour c9 fills the toolbar once it collapses, and c1 is then used for the collapsed
        // title.
        collapsingToolbarLayout.setContentScrimColor(UIUtils.getColor(R.color.c9));
        collapsingToolbarLayout.setCollapsedTitleTextColor(UIUtils.getColor(R.color.c1));

        mImg = findViewById(R.id.img);
        mCollect = findViewById(R.id.collect);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerDivider().setColor(UIUtils.getColor(R.color.c5))
                .setSize(UIUtils.dip2px(0.5f)).setMarginLeft(UIUtils.dip2px(5f)));
        // The header image is two fifths of the screen width, with integer division done first:
        // width 1080 gives 1080 / 5 = 216, then 432; width 1082 also gives 432 because the
        // remainder is dropped.
        CollapsingToolbarLayout.LayoutParams lp =
                new CollapsingToolbarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams
                        .MATCH_PARENT, AppConfig.getScreenWidth() / 5 * 2);
        mImg.setLayoutParams(lp);

        // Inflated with no parent and handed to the recycler view as its header, so it scrolls
        // with the list; its child views must be found through mHeaderView, not the activity.
        View mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_suite_course, null);
        mRecyclerView.setHeaderView(mHeaderView);
        mCourseName = mHeaderView.findViewById(R.id.course_name);
        mTagsRecyclerView = mHeaderView.findViewById(R.id.tags_recycler_view);
        mCourseBrief = mHeaderView.findViewById(R.id.suite_brief);
        mArrow = mHeaderView.findViewById(R.id.more_arrow);
        mGuideCourseName = mHeaderView.findViewById(R.id.guide_course_name);
        mCollect.setOnCheckChangeListener(this);
        mArrow.setOnCheckChangeListener(this);
        mGuideCourseName.setOnClickListener(this);

        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.add_to_mission).setOnClickListener(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle(R.string.suite_course_title);
        // With no intent there is no suite id to load, so the screen closes at once.
        if (getIntent() == null) {
            finish();
        } else {
            // A missing extra yields 0, which is still sent to the presenter.
            suiteId = getIntent().getIntExtra(ID, 0);
            // Hidden again in onDataLoadSuccess or onDataLoadFail.
            showLoadingDialog();
            mPresenter.getData(suiteId);
        }
    }

    @Override
    protected SuiteCourseContract.Presenter onCreatePresenter() {
        return new SuiteCoursePresenter(this);
    }

    /**
     * Fills the header and list from the result, stores the models the click handlers and share
     * getters need, hides the loading dialog and may show the guide dialog.
     */
    @Override
    public void onDataLoadSuccess(SuiteCourseDetailResult result) {
        mShareInfo = result.getShareInfo();
        SuiteCourseInfoModel courseInfoModel = result.getCourseInfo();
        // Restores the server's collected state through the no-notify setter, so loading is not
        // treated as a user tap.
        mCollect.setCheckedWithoutNotify(result.isHasCollected());
        if (courseInfoModel != null) {
            mCourseName.setText(courseInfoModel.getCourseName());
            // Loads the MEDIUM size picture into the header image, with a placeholder drawable
            // shown until it arrives.
            ImageLoaderFactory.getInstance().loadImage(new ImageLoader().setTarget(mImg).setUri(
                    PictureUtils.getPictureAccessUrl(courseInfoModel.getPictureUuid(),
                            PictureSize.MEDIUM)).setHolderId(R.drawable.holder_suite_course));
            List<H5StructModel> suiteBriefs = courseInfoModel.getSuiteBrief();
            if (suiteBriefs == null || suiteBriefs.isEmpty()) {
                mCourseBrief.setVisibility(TextView.GONE);
            } else {
                // 需要显示简介
                mCourseBrief.setVisibility(TextView.VISIBLE);
                // Each brief entry is followed by a newline, e.g. entries "a" and "b" give
                // "a\nb\n".
                StringBuilder builder = new StringBuilder();
                for (H5StructModel model : suiteBriefs) {
                    builder.append(model.getContent()).append("\n");
                }
                mCourseBrief.setText(builder.toString());

                // The line count is only known after the text is laid out, so the check is posted.
                // A brief of more than two lines is cut to two and the expand arrow is shown;
                // otherwise the arrow keeps the visibility it has.
                mCourseBrief.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCourseBrief.getLineCount() > 2) {
                            mCourseBrief.setMaxLines(2);
                            mArrow.setVisibility(CheckImageView.VISIBLE);
                        }
                    }
                });
            }
        }

        List<TagItem> tags = result.getTags();
        if (tags == null || tags.isEmpty()) {
            mTagsRecyclerView.setVisibility(RecyclerView.GONE);
        } else {
            mTagsRecyclerView.setVisibility(RecyclerView.VISIBLE);
            // Tags scroll horizontally in their own list inside the header.
            mTagsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                    .HORIZONTAL, false));
            mTagsRecyclerView.setAdapter(new CourseListTagAdapter(false).addAll(tags));
        }
        // Stored even when null; the add-to-mission click passes it on as is.
        mCourseInfoModel = result.getCourseInfo();
        mGuideCourseModel = result.getGuideCourse();
        // A fresh list on each load, so a null sub-course list from the result becomes an empty
        // list here.
        mSubCourseModels = new ArrayList<>();
        if (result.getSubCourses() != null) {
            mSubCourseModels.addAll(result.getSubCourses());
        }

        if (mGuideCourseModel != null) {
            mGuideCourseName.setVisibility(TextView.VISIBLE);
            mGuideCourseName.setText(mGuideCourseModel.getGuideCourseName());
        } else {
            mGuideCourseName.setVisibility(TextView.GONE);
        }

        // The adapter receives the result's own list, not the copy kept in mSubCourseModels.
        SuiteCourseAdapter adapter = new SuiteCourseAdapter(suiteId, 0, false);
        adapter.addAll(result.getSubCourses());
        mRecyclerView.setAdapter(adapter);
        hideLoadingDialog();
        // The guide dialog shows whenever this stored flag is false or not yet stored.
        if (!SharedPreferencesUtils.getPreferenceBoolean("v1.0.0_suite", false)) {
            new SuiteGuideDialog(this).show();
        }
    }

    @Override
    public void onDataLoadFail() {
        // A failed load leaves nothing to show, so the screen closes.
        hideLoadingDialog();
        finish();
    }

    @Override
    public void onCollectActionFail() {
        // A failed collect or uncollect flips the button back without notifying, so it again shows
        // the earlier state and sends no new request.
        mCollect.toggleWithoutNotify();
    }

    /**
     * Expands the brief to Integer.MAX_VALUE lines when the arrow is checked and cuts it back to
     * two when unchecked; changes not made by the user are ignored.
     */
    @Override
    public void OnCheckChange(CheckImageView view, boolean checked, boolean isFromUser) {
        if (isFromUser) {
            if (checked) {
                mCourseBrief.setMaxLines(Integer.MAX_VALUE);
            } else {
                mCourseBrief.setMaxLines(2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Context mContext = v.getContext();
        switch (v.getId()) {
            case R.id.add_to_mission:
                UmengClickUtils.click("COURSESERIES_ADD_CLICK");
                // Passes the stored course info and sub-course copy; before a successful load
                // these are null.
                mContext.startActivity(AddSuiteCourseMissionActivity.
                        newIntent(mContext, suiteId, mCourseInfoModel, mSubCourseModels));
                break;
            case R.id.share:
                UmengClickUtils.click("COURSESERIES_SHARE_CLICK");
                // This activity is the share object, so the getters below supply the shared
                // content.
                showShareDialog(this);
                break;
            case R.id.guide_course_name:
                // The guide link is hidden when there is no guide course; the null check also
                // covers taps before data arrives.
                if (mGuideCourseModel != null) {
                    mContext.startActivity(GuideCourseDetailActivity.getIntent(mContext,
                            mGuideCourseModel.getId(), suiteId));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void OnCheckChange(CheckFloatingActionButton view, boolean checked, boolean isFromUser) {
        // Only user taps reach the presenter; the no-notify changes made on load and on failure
        // skip this path.
        if (isFromUser) {
            UmengClickUtils.click("COURSESERIES_COLLECT_CLICK");
            if (checked) {
                mPresenter.collect(suiteId, 0);
            } else {
                mPresenter.uncollect(suiteId, 0);
            }
        }
    }

    @Override
    public Activity getShareActivity() {
        return this;
    }

    /**
     * Each share getter ignores the media and returns null until share info has been loaded or
     * when the result had none.
     */
    @Override
    public String getContent(SHARE_MEDIA media) {
        return mShareInfo == null ? null : mShareInfo.getContent();
    }

    @Override
    public String getTitle(SHARE_MEDIA media) {
        return mShareInfo == null ? null : mShareInfo.getTitle();
    }

    @Override
    public String getImage(SHARE_MEDIA media) {
        return mShareInfo == null ? null : mShareInfo.getImage();
    }

    @Override
    public String getUrl(SHARE_MEDIA media) {
        return mShareInfo == null ? null : mShareInfo.getUrl();
    }

    @Override
    public void onShareSuccess(SHARE_MEDIA media) {
        // Only a successful share closes the dialog and logs an event; fail and cancel do nothing.
        hideShareDialog();
        UmengClickUtils.click("COURSESERIES_SHARE_SUCCESS");
    }

    @Override
    public void onShareFail(SHARE_MEDIA media) {
    }

    @Override
    public void onShareCancel(SHARE_MEDIA media) {
    }

    /**
     * As in SuiteCourseFragment: hide the loading dialog, toast and tell the plan lists.
     */
    @Override
    public void onRevokeSuccess() {
        hideLoadingDialog();
        ToastUtil.getInstance().showToast(R.string.revoke_success);
        // Sent through the application context's local broadcast manager with action
        // "quitAccompanyList".
        LocalBroadcastManager.getInstance(XqqApplication.getContext()).sendBroadcast(new Intent("quitAccompanyList"));
    }

    @Override
    public void onRevokeFail() {
        // A failed revoke only hides the dialog, with no message.
        hideLoadingDialog();
    }
}
