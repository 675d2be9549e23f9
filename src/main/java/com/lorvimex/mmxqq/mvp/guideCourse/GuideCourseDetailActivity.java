/*
 * Loads one guide course by the id and suite id read from the Intent, through
 * GuideCoursePresenter, while a loading dialog is shown. On success it fills in the name and rich
 * content, keeps the share info and reveals the content. It may also show a GuideGuideDialog,
 * depending on a preference flag. On failure the screen closes. Tapping the course name opens the
 * suite's course detail, and the four share buttons hand this activity to ShareUtils as the
 * ShareObject, whose getters read the stored share info. Rotating to landscape hides the toolbar,
 * goes fullscreen and pins the scroll view on a playing video; portrait restores all of it.
 */
package com.lorvimex.mmxqq.mvp.guideCourse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiResult.GuideDetailResult;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.dataTypeSerializer.GuideGuideDialog;
import com.lorvimex.mmxqq.mvp.courseDetail.CourseDetailActivity;
import com.lorvimex.mmxqq.model.GuideCourseModel;
import com.lorvimex.mmxqq.model.ShareInfo;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.utils.ShareUtils;
import com.lorvimex.mmxqq.utils.SharedPreferencesUtils;
import com.lorvimex.mmxqq.utils.TextUtils;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.view.XqqVideoViewLayout;
import com.lorvimex.mmxqq.widget.CustomScrollView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

/**
 * Shows one guide course's detail, with a suite link and four share targets. Content stays hidden
 * until loaded.
 */
public class GuideCourseDetailActivity extends BaseMvpActivity<GuideCourseContract.Presenter> implements GuideCourseContract.View, View.OnClickListener, ShareUtils.ShareObject {

    private CustomScrollView mScrollView;
    private View mContentView;
    private TextView mCourseName;
    private LinearLayout mContent;

    /**
     * Intent extra keys, written by getIntent and read back in initData.
     */
    private static final String ID = "id";
    private static final String SUITE_ID = "suiteId";

    /**
     * The guide course id is stored under ID and its suite's id under SUITE_ID. initData reads
     * them back in that order, and onClick opens the suite by suiteId.
     */
    public static Intent getIntent(Context context, int id, int suiteId) {
        Intent intent = new Intent(context, GuideCourseDetailActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(SUITE_ID, suiteId);
        return intent;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_guide_course);
        initToolBar();
        mScrollView = findViewById(R.id.scroll_view);
        mContentView = findViewById(R.id.content);
        mCourseName = findViewById(R.id.course_name);
        mContent = findViewById(R.id.detail_layout);
        // Kept hidden so the empty layout is not seen before onDataLoadSuccess fills it.
        mContentView.setVisibility(View.GONE);

        mCourseName.setOnClickListener(this);
        findViewById(R.id.wechat_session).setOnClickListener(this);
        findViewById(R.id.wechat_moment).setOnClickListener(this);
        findViewById(R.id.qq_session).setOnClickListener(this);
        findViewById(R.id.qq_zone).setOnClickListener(this);
    }

    /**
     * Kept for later use: suiteId opens the suite on a name tap, and id is logged on share
     * success.
     */
    private int id;
    private int suiteId;

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without an Intent there are no ids to request, so the screen closes at once.
        if (getIntent() == null) {
            finish();
        } else {
            // Missing extras default to 0, and the request is still sent with that 0.
            id = getIntent().getIntExtra(ID, 0);
            suiteId = getIntent().getIntExtra(SUITE_ID, 0);
            showLoadingDialog();
            mPresenter.getData(id, suiteId);
        }
    }

    @Override
    protected GuideCourseContract.Presenter onCreatePresenter() {
        return new GuideCoursePresenter(this);
    }

    @Override
    public void onDataLoadSuccess(GuideDetailResult result) {
        // If courseInfo is null, the name and content stay empty, but the share info is still
        // stored and the content view is still shown.
        GuideCourseModel model = result.getCourseInfo();
        if (model != null) {
            mCourseName.setText(model.getGuideCourseName());
            // The content width is the screen width minus 20dp, matching the 10dp left and right
            // padding that portrait mode gives mContent.
            TextUtils.addH5StructModelToContent(mContent, model.getGuideCourseDetail(), AppConfig.getScreenWidth() - UIUtils.dip2px(20), 0, 0, UIUtils.dip2px(15));
        }
        // Until this point the ShareObject getters return null.
        mShareInfo = result.getShareInfo();
        mContentView.setVisibility(View.VISIBLE);
        hideLoadingDialog();
        // The dialog appears whenever the "v1.0.0_menu" preference is false or absent; nothing in
        // this class sets it to true.
        if (!SharedPreferencesUtils.getPreferenceBoolean("v1.0.0_menu", false))
            new GuideGuideDialog(this).show();
    }

    @Override
    public void onDataLoadFail() {
        hideLoadingDialog();
        // A failed load leaves nothing to show, so the screen closes after the dialog is hidden.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_name:
                // The suite page lists the suite's courses; CourseMenuDialog needs a course detail
                // result, which this screen does not have.
                startActivity(CourseDetailActivity.newIntent(this, suiteId));
                break;
            case R.id.wechat_session:
                // Each share button passes this activity as the ShareObject, with a different
                // SHARE_MEDIA target; the getters below supply the title, content, image and url.
                ShareUtils.share(this, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.wechat_moment:
                ShareUtils.share(this, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.qq_session:
                ShareUtils.share(this, SHARE_MEDIA.QQ);
                break;
            case R.id.qq_zone:
                ShareUtils.share(this, SHARE_MEDIA.QZONE);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the landscape branch hides the toolbar and removes padding, so a video can use the
        // full screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mToolbar.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mContent.setPadding(0, 0, 0, 0);
            // Posted so the loop runs after the view hierarchy has handled the change, when child
            // positions reflect the new layout.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    // lock the scroll view onto the video that is playing
                    for (int i = 0; i < mContent.getChildCount(); i++) {
                        View view = mContent.getChildAt(i);
                        if (view instanceof XqqVideoViewLayout && ((XqqVideoViewLayout) view).isPlaying()) {
                            // The child's top within mContent plus mContent's own top gives the
                            // scroll offset. For example, 200 + 600 = 800, and scrolling is both
                            // locked at and moved to 800.
                            int finalPos = view.getTop() + mContent.getTop();
                            mScrollView.disableScroll(finalPos);
                            mScrollView.scrollTo(0, finalPos);
                            // Only the first playing video is used.
                            break;
                        }
                    }
                }
            });
        } else {
            // Portrait undoes every landscape step, including the 10dp side padding that the
            // content width in onDataLoadSuccess assumes.
            mToolbar.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mContent.setPadding(UIUtils.dip2px(10), 0, UIUtils.dip2px(10), 0);
            mScrollView.enableScroll();
        }
    }

    private ShareInfo mShareInfo;

    @Override
    public Activity getShareActivity() {
        return this;
    }

    @Override
    public String getContent(SHARE_MEDIA media) {
        // Each getter ignores media and returns null until share info has loaded.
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

    /**
     * Logged with the guide course id only; failure and cancel are ignored.
     */
    @Override
    public void onShareSuccess(SHARE_MEDIA media) {
        // Only the guide course id is sent with the event; suiteId and the media are not.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        UmengClickUtils.click("COURSEDETAIL_SHARE_SUCCESS", params);
    }

    @Override
    public void onShareFail(SHARE_MEDIA media) {
    }

    @Override
    public void onShareCancel(SHARE_MEDIA media) {
    }
}
