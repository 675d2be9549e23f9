/*
 * Shows the detail of one course from a CourseDetailResult passed in as a fragment argument.
 * getInstance stores the result, onViewCreated inflates the list header and finds its views, and
 * onActivityCreated reads the result back and fills those views, so the views must be found before
 * the data is bound. The header carries the rank, name, duration, role label, rich content and
 * expert profile, and the recycler rows list the task history. Share buttons call ShareUtils with
 * this fragment, which provides the share content through the getter methods and gets the outcome
 * callbacks. In landscape the toolbar is hidden and the list is frozen.
 */
package com.lorvimex.mmxqq.mvp.courseDetailFragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.adapter.CourseDetailAdapter;
import com.lorvimex.mmxqq.apiResult.CourseDetailResult;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.dataType.ContentType;
import com.lorvimex.mmxqq.dataType.PlayerRole;
import com.lorvimex.mmxqq.dialog.CourseMenuDialog;
import com.lorvimex.mmxqq.model.CourseInfoModel;
import com.lorvimex.mmxqq.model.H5StructModel;
import com.lorvimex.mmxqq.model.RankInfo;
import com.lorvimex.mmxqq.model.ShareInfo;
import com.lorvimex.mmxqq.model.TaskHistory;
import com.lorvimex.mmxqq.mvp.BaseMvpFragment;
import com.lorvimex.mmxqq.utils.ShareUtils;
import com.lorvimex.mmxqq.utils.TextUtils;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.view.ExpertIntroductionView;
import com.lorvimex.mmxqq.view.XqqVideoViewLayout;
import com.lorvimex.mmxqq.widget.RecyclerDivider;
import com.lorvimex.mmxqq.widget.refresh.AutoLoadRecyclerView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener, the collect-failure view and the share source all at once.
 */
public class CourseDetailImageFragment extends BaseMvpFragment<CourseDetailFragmentContract.Presenter>
        implements View.OnClickListener, CourseDetailFragmentContract.View, ShareUtils.ShareObject {
    private AutoLoadRecyclerView mRecyclerView;

    private LinearLayout mSingleDetailLayout;
    private TextView mRank;
    private TextView mCount;
    private TextView mCourseName;
    private TextView mDuration;
    private TextView mPlayRole;
    private TextView mPlayRoleText;
    private TextView taskHistoryCount;
    private ExpertIntroductionView mExpertIntroductionView;

    private ShareInfo mShareInfo;
    private CourseMenuDialog mMenuDialog;

    private CourseDetailAdapter mAdapter;
    private View mRankView;
    private CourseDetailResult mResult;


    /**
     * The result is stored under "data", the same key onActivityCreated reads it back from.
     */
    public static CourseDetailImageFragment getInstance(CourseDetailResult result) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", result);
        CourseDetailImageFragment fragment = new CourseDetailImageFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_detail_image, container, false);
    }

    @Override
    protected CourseDetailFragmentContract.Presenter onCreatePresenter() {
        return new CourseDetailFragmentPresenter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolBar();
        setHomeAsUpEnable(true);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Every detail view lives in this header; the adapter rows below it hold only the task
        // history.
        View mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_course_detail_image, null);
        mRecyclerView.setHeaderView(mHeaderView);
        mAdapter = new CourseDetailAdapter();
        // Rows are split by a 0.5dp line in color c6 that starts 55dp from the left edge.
        mRecyclerView.addItemDecoration(new RecyclerDivider().setColor(UIUtils.getColor(R.color.c6)).setSize(UIUtils.dip2px(0.5f)).setMarginLeft(UIUtils.dip2px(55f)));
        mRecyclerView.setAdapter(mAdapter);
        mRankView = mHeaderView.findViewById(R.id.rank_view);
        mRank = mRankView.findViewById(R.id.rank);
        mCount = mRankView.findViewById(R.id.count);
        mCourseName = mHeaderView.findViewById(R.id.course_name);
        mDuration = mHeaderView.findViewById(R.id.duration);
        mPlayRole = mHeaderView.findViewById(R.id.play_role);
        mPlayRoleText = mHeaderView.findViewById(R.id.play_role_text);
        mSingleDetailLayout = mHeaderView.findViewById(R.id.single_detail_layout);
        taskHistoryCount = mHeaderView.findViewById(R.id.task_history_count);
        mExpertIntroductionView = mHeaderView.findViewById(R.id.expert_introduction);
        // The rank view and all five share buttons use this fragment's onClick.
        mRankView.setOnClickListener(this);
        mHeaderView.findViewById(R.id.wechat_session).setOnClickListener(this);
        mHeaderView.findViewById(R.id.wechat_moment).setOnClickListener(this);
        mHeaderView.findViewById(R.id.weibo).setOnClickListener(this);
        mHeaderView.findViewById(R.id.qq_session).setOnClickListener(this);
        mHeaderView.findViewById(R.id.qq_zone).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            mResult = getArguments().getParcelable("data");
            if (mResult != null) {
                mShareInfo = mResult.getShareInfo();
                RankInfo rankInfo = mResult.getRankInfo();
                // With no rank info the whole rank view is hidden; otherwise rank 3 of 120 shows
                // as "3" and "/120".
                if (rankInfo != null) {
                    mRankView.setVisibility(View.VISIBLE);
                    mRank.setText(String.valueOf(rankInfo.getRank()));
                    mCount.setText(String.format(Locale.CHINA, "/%d", rankInfo.getCount()));
                } else {
                    mRankView.setVisibility(View.GONE);
                }
                CourseInfoModel courseInfo = mResult.getCourseInfo();
                if (courseInfo != null) {
                    mCourseName.setText(courseInfo.getCourseName());
                    // The minutes are passed as a String so that MessageFormat inserts them as
                    // they are, without number grouping such as "1,000".
                    mDuration.setText(MessageFormat.format(getContext().getString(R.string.accompany_duration_format_minutes), String.valueOf(courseInfo.getDuration())));
                    // Once both plan and task info exist, the recommendation badge is hidden and a
                    // label tells whose mission it is.
                    if (mResult.getPlanInfo() != null && mResult.getTaskInfo() != null) {
                        mPlayRole.setVisibility(View.GONE);
                        // Father mission is shown when the assignee is the current male user, or
                        // is another user while the current user is not male; any other assignee
                        // is taken as the opposite gender of the current user. For example, a
                        // female user whose task is assigned to someone else sees the father
                        // label.
                        if ((mResult.getTaskInfo().getAssignedTo() == mXqqContext.getId() && mXqqContext.isMale()) || (mResult.getTaskInfo().getAssignedTo() != mXqqContext.getId() && !mXqqContext.isMale())) {
                            mPlayRoleText.setCompoundDrawables(UIUtils.getDrawable(R.drawable.mission_assigned_by_father), null, null, null);
                            mPlayRoleText.setText(R.string.father_mission);
                        } else {
                            mPlayRoleText.setCompoundDrawables(UIUtils.getDrawable(R.drawable.mission_assigned_by_mother), null, null, null);
                            mPlayRoleText.setText(R.string.mother_mission);
                        }
                    } else {
                        mPlayRoleText.setVisibility(View.GONE);
                        // The badge shows only when the role suggests a gender; MALE gives the
                        // father text on temp_c4, and any other suggesting role gives the mother
                        // text on temp_c3.
                        if (courseInfo.getPlayerRole() != null && courseInfo.getPlayerRole().hasSuggestToGender()) {
                            if (courseInfo.getPlayerRole() == PlayerRole.MALE) {
                                mPlayRole.setBackgroundResource(R.color.temp_c4);
                                mPlayRole.setText(R.string.recommend_father_finish);
                            } else {
                                mPlayRole.setBackgroundResource(R.color.temp_c3);
                                mPlayRole.setText(R.string.recommend_mother_finish);
                            }
                        } else {
                            mPlayRole.setVisibility(View.GONE);
                        }
                    }
                    // Homework items are appended after a custom title entry, to a copy of the
                    // getSingleDetail list, so binding the same arguments again adds them only once.
                    List<H5StructModel> singleDetail = courseInfo.getSingleDetail();
                    if (courseInfo.getHomeWorkDesc() != null && !courseInfo.getHomeWorkDesc().isEmpty()) {
                        H5StructModel title = new H5StructModel();
                        title.setContentType(ContentType.CUSTOM_TITLE);
                        title.setContent(UIUtils.getString(R.string.home_work_desc));
                        // A null list starts empty, so the title and the homework items still
                        // render.
                        singleDetail = singleDetail == null ? new ArrayList<H5StructModel>() : new ArrayList<>(singleDetail);
                        singleDetail.add(title);
                        singleDetail.addAll(courseInfo.getHomeWorkDesc());
                    }
                    // The content width is the screen width minus 20dp, which matches the 10dp
                    // left and right padding set in portrait.
                    TextUtils.addH5StructModelToContent(mSingleDetailLayout, singleDetail, AppConfig.getScreenWidth() - UIUtils.dip2px(20f), 0, 0, UIUtils.dip2px(15f));
                }
                List<TaskHistory> history = mResult.getTaskHistory();
                if (history != null && !history.isEmpty()) {
                    // The count is passed as a String into the finish_task pattern; four entries
                    // insert "4".
                    taskHistoryCount.setText(MessageFormat.format(getContext().getString(R.string.finish_task), String.valueOf(history.size())));
                    taskHistoryCount.setVisibility(View.VISIBLE);
                } else {
                    taskHistoryCount.setVisibility(View.GONE);
                }
                mExpertIntroductionView.setModel(mResult.getExpertProfile(), mResult.getTrainInfo());
                // Clearing first means that binding again replaces the history rows instead of
                // adding to them.
                mAdapter.clear();
                mAdapter.addAll(history);
            }
        }
    }

    /**
     * Builds a title TextView and adds it to the end of the detail layout. It has 10dp side
     * margins, a 20dp top margin and a 10dp bottom margin, text size t5 in pixels, color c2, and a
     * left drawable 5dp from the text.
     */
    private void addTitle(int resId) {

        int margin5 = UIUtils.dip2px(5f);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.setMargins(margin5 * 2, margin5 * 4, margin5 * 2, margin5 * 2);
        TextView title = new TextView(mSingleDetailLayout.getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getDimen(R.dimen.t5));
        title.setTextColor(UIUtils.getColor(R.color.c2));
        title.setCompoundDrawables(UIUtils.getDrawable(R.drawable.c1_bg_2dp_width_10dp_height), null, null, null);
        title.setCompoundDrawablePadding(UIUtils.dip2px(5f));
        title.setLayoutParams(titleLp);
        title.setText(resId);
        mSingleDetailLayout.addView(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape drops the toolbar and the side padding so that content can span the full
        // width.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mToolbar.setVisibility(View.GONE);
            mSingleDetailLayout.setPadding(0, 0, 0, 0);
            // Scroll the playing video to the top before freezing the list in landscape
            for (int i = 0; i < mSingleDetailLayout.getChildCount(); i++) {
                View view = mSingleDetailLayout.getChildAt(i);
                if (view instanceof XqqVideoViewLayout) {
                    if (((XqqVideoViewLayout) view).isPlaying()) {
                        // Target is the video's top within the layout plus the layout's top, minus
                        // the current scroll. A video at 300 in a layout at 200 with scroll 120
                        // scrolls by 380. Only the first playing video counts.
                        int finalPos = view.getTop() + mSingleDetailLayout.getTop();
                        int offset = finalPos - mRecyclerView.computeVerticalScrollOffset();
                        mRecyclerView.scrollBy(0, offset);
                        break;
                    }
                }
            }
            // A frozen RecyclerView ignores scrolling and layout changes until it is unfrozen in
            // portrait.
            mRecyclerView.setLayoutFrozen(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait restores the toolbar, the 10dp side padding and normal scrolling.
            mToolbar.setVisibility(View.VISIBLE);
            int padding = UIUtils.dip2px(10f);
            mSingleDetailLayout.setPadding(padding, 0, padding, 0);
            mRecyclerView.setLayoutFrozen(false);
        }
    }


    @Override
    public void onClick(View v) {
        // Each share button maps to one SHARE_MEDIA platform; the rank view logs a click and opens
        // the course menu.
        switch (v.getId()) {
            case R.id.weibo:
                ShareUtils.share(this, SHARE_MEDIA.SINA);
                break;
            case R.id.wechat_session:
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
            case R.id.rank_view:
                UmengClickUtils.click("COURSEDETAIL_SECTION_CLICK");
                // The dialog is built on the first click with the current result and is reused
                // afterwards; without course info the id passed is 0.
                if (mMenuDialog == null) {
                    mMenuDialog = new CourseMenuDialog(getContext(), mResult, mResult.getCourseInfo() == null ? 0 : mResult.getCourseInfo().getId());
                }
                mMenuDialog.show();
                break;
        }
    }

    @Override
    public void onCollectActionFail() {

    }

    @Override
    public Activity getShareActivity() {
        return getActivity();
    }

    @Override
    public String getContent(SHARE_MEDIA media) {
        // Every share getter ignores the media argument and returns the same field for all
        // platforms, or null when the result had no share info.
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
        // Hides the loading dialog, then logs the success event with the course id, if it has one.
        hideLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        // The event parameters stay empty when there is no course info.
        if (mResult.getCourseInfo() != null) params.put("id", String.valueOf(mResult.getCourseInfo().getId()));
        UmengClickUtils.click("COURSEDETAIL_SHARE_SUCCESS", params);
    }

    @Override
    public void onShareFail(SHARE_MEDIA media) {

    }

    @Override
    public void onShareCancel(SHARE_MEDIA media) {

    }
}
