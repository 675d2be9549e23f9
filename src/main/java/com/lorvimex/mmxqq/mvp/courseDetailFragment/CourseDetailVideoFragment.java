/*
 * Shows the detail screen of a video course: a player sized to 16:9 above a list whose header
 * holds the rank, course name, duration, a parent-role hint, the finished-task count, detail
 * sections built at runtime and the expert introduction, with the task history as the list rows.
 * The course data comes only from the fragment arguments written by getInstance. onViewCreated
 * binds every view, and onActivityCreated then fills them, so the data step depends on the binding
 * step having run. The share button opens the host activity's share dialog, which reads its
 * content back through the ShareObject methods. User check changes become collect or uncollect
 * calls on the presenter.
 */
package com.lorvimex.mmxqq.mvp.courseDetailFragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.BaseActivity;
import com.lorvimex.mmxqq.adapter.CourseDetailAdapter;
import com.lorvimex.mmxqq.adapter.PhotoAlbumsAdapter;
import com.lorvimex.mmxqq.apiResult.CourseDetailResult;
import com.lorvimex.mmxqq.dataType.PlayerRole;
import com.lorvimex.mmxqq.dialog.CourseMenuDialog;
import com.lorvimex.mmxqq.model.CourseInfoModel;
import com.lorvimex.mmxqq.model.H5StructModel;
import com.lorvimex.mmxqq.model.RankInfo;
import com.lorvimex.mmxqq.model.ShareInfo;
import com.lorvimex.mmxqq.model.TaskHistory;
import com.lorvimex.mmxqq.mvp.BaseMvpFragment;
import com.lorvimex.mmxqq.utils.ShareUtils;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.view.ExpertIntroductionView;
import com.lorvimex.mmxqq.view.XqqVideoViewLayout;
import com.lorvimex.mmxqq.widget.CheckTextView;
import com.lorvimex.mmxqq.widget.RecyclerDivider;
import com.lorvimex.mmxqq.widget.refresh.AutoLoadRecyclerView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the MVP view for CourseDetailFragmentContract, as the check listener for collecting,
 * and as the share source handed to the activity's share dialog.
 */
public class CourseDetailVideoFragment extends BaseMvpFragment<CourseDetailFragmentContract.Presenter>
        implements View.OnClickListener, CourseDetailFragmentContract.View,
        CheckTextView.OnCheckChangeListener, ShareUtils.ShareObject {
    private XqqVideoViewLayout mVideoViewLayout;
    private View mRankView;
    private TextView mRank;
    private TextView mCount;
    private CourseMenuDialog mMenuDialog;
    private AutoLoadRecyclerView mRecyclerView;
    private CourseDetailAdapter mAdapter;
    private TextView mCourseName;
    private TextView mDuration;
    private TextView mPlayRole;
    private TextView mPlayRoleText;
    private View mBottomMargin;
    private LinearLayout mDetailLayout;
    private ExpertIntroductionView mExpertIntroductionView;
    private TextView taskHistoryCount;
    /**
     * Set only in onActivityCreated and left null when the arguments hold no data. The rank click
     * and share-success handlers use it and its course info directly, so they expect a loaded
     * result.
     */
    private CourseDetailResult mResult;
    /**
     * May be null when the result carries no share info; each share getter then returns null.
     */
    private ShareInfo mShareInfo;

    /**
     * Stores the result under the key "data", which onActivityCreated reads back, so the two keys
     * must stay the same.
     */
    public static CourseDetailVideoFragment getInstance(CourseDetailResult result) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", result);

        CourseDetailVideoFragment fragment = new CourseDetailVideoFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_detail_video, container, false);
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
        mToolbar.setOverflowIcon(UIUtils.getDrawable(R.drawable.ic_suite_course_menu_hide));

        mVideoViewLayout = view.findViewById(R.id.video_view_layout);

        // Size the player to 16:9 and push the list below it
        mVideoViewLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = mVideoViewLayout.getLayoutParams();
                // Integer division happens before the multiply, so a width of 1080 gives 1080 / 16
                // = 67, then 67 * 9 = 603 rather than 607.5. Running inside post means the width
                // is read after layout, when it is no longer zero.
                int height = mVideoViewLayout.getWidth() / 16 * 9;
                lp.height = height;
                mVideoViewLayout.setLayoutParams(lp);

                // The cast requires the list's parent to be a FrameLayout. A top margin equal to
                // the player height stops the list rows from sitting under the player.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
                layoutParams.setMargins(0, height, 0, 0);
                mRecyclerView.setLayoutParams(layoutParams);
            }
        });

        // Assigned after the post above is queued; the runnable only runs after this method
        // returns, so it sees the field set.
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The header is inflated without a parent and handed to the list. Every header view below
        // is looked up in this header, not in the fragment root.
        View mHeaderView = LayoutInflater.from(getContext())
                .inflate(R.layout.header_course_detail_video, null);
        mRecyclerView.setHeaderView(mHeaderView);
        // Draws a 0.5dp divider in colour c6 between rows, indented 55dp from the left.
        mRecyclerView.addItemDecoration(new RecyclerDivider().setColor(UIUtils.getColor(R.color.c6))
                .setSize(UIUtils.dip2px(0.5f)).setMarginLeft(UIUtils.dip2px(55)));
        mAdapter = new CourseDetailAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mRankView = mHeaderView.findViewById(R.id.rank_view);
        mRank = mRankView.findViewById(R.id.rank);
        mCount = mRankView.findViewById(R.id.count);
        mCourseName = mHeaderView.findViewById(R.id.course_name);
        mDuration = mHeaderView.findViewById(R.id.duration);
        mPlayRole = mHeaderView.findViewById(R.id.play_role);
        mPlayRoleText = mHeaderView.findViewById(R.id.play_role_text);
        taskHistoryCount = mHeaderView.findViewById(R.id.task_history_count);
        mBottomMargin = mHeaderView.findViewById(R.id.bottom_margin);
        mDetailLayout = mHeaderView.findViewById(R.id.detail_layout);
        mExpertIntroductionView = mHeaderView.findViewById(R.id.expert_introduction);

        mRankView.setOnClickListener(this);
        mHeaderView.findViewById(R.id.share).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments or data, every header view keeps its layout defaults and the list
        // stays empty.
        if (getArguments() != null) {
            mResult = getArguments().getParcelable("data");
            if (mResult == null) {
                return;
            }

            mShareInfo = mResult.getShareInfo();

            RankInfo rankInfo = mResult.getRankInfo();
            if (rankInfo != null) {
                mRankView.setVisibility(View.VISIBLE);
                mRank.setText(String.valueOf(rankInfo.getRank()));
                // Rank and total are split across two views; rank 3 of 20 shows "3" and "/20".
                mCount.setText(String.format(Locale.CHINA, "/%d", rankInfo.getCount()));
            } else {
                mRankView.setVisibility(View.GONE);
            }


            CourseInfoModel courseInfoModel = mResult.getCourseInfo();
            if (courseInfoModel != null) {
                mVideoViewLayout.setModel(courseInfoModel.getMedia());
                mCourseName.setText(courseInfoModel.getCourseName());
                // The minutes are passed as a string so MessageFormat inserts them as is; an
                // Integer would be grouped, so 1200 would read "1,200".
                mDuration.setText(MessageFormat.format(
                        getContext().getString(R.string.accompany_duration_format_minutes),
                        String.valueOf(courseInfoModel.getDuration())));

                // When both plan and task info exist, the recommendation badge is hidden and the
                // task's owner is shown instead. Father is chosen when the current user is male
                // and the task is assigned to them, or female and it is assigned to someone else.
                // For example, a female user whose partner holds the task sees the father label;
                // every other case shows mother.
                if (mResult.getPlanInfo() != null && mResult.getTaskInfo() != null) {
                    mPlayRole.setVisibility(View.GONE);
                    if ((mResult.getTaskInfo().getAssignedTo() == mXqqContext.getId()
                            && mXqqContext.isMale()) || (mResult.getTaskInfo().getAssignedTo()
                            != mXqqContext.getId() && !mXqqContext.isMale())) {
                        // setCompoundDrawables draws the icon with whatever bounds the returned
                        // drawable already has.
                        mPlayRoleText.setCompoundDrawables(UIUtils.getDrawable(R.drawable.mission_assigned_by_father)
                                , null, null,null);
                        mPlayRoleText.setText(R.string.father_mission);
                    } else {
                        mPlayRoleText.setCompoundDrawables(UIUtils.getDrawable(R.drawable.mission_assigned_by_mother)
                                , null, null,null);
                        mPlayRoleText.setText(R.string.mother_mission);
                    }
                } else {
                    mPlayRoleText.setVisibility(View.GONE);
                    // With no plan or task, a badge appears only if the role suggests a gender.
                    // MALE gives the father text on temp_c4; any other gender-suggesting role
                    // gives the mother text on temp_c3.
                    if (courseInfoModel.getPlayerRole() != null
                            && courseInfoModel.getPlayerRole().hasSuggestToGender()) {
                        if (courseInfoModel.getPlayerRole() == PlayerRole.MALE) {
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

            }

            // The counter is hidden for a null or empty history; otherwise the finish_task text
            // receives the number of entries, such as "3".
            List<TaskHistory> taskHistories = mResult.getTaskHistory();
            if (taskHistories == null || taskHistories.isEmpty()) {
                taskHistoryCount.setVisibility(View.GONE);
            } else {
                taskHistoryCount.setText(MessageFormat.format
                        (getContext().getString(R.string.finish_task),
                                String.valueOf(taskHistories.size())));
                taskHistoryCount.setVisibility(View.VISIBLE);
            }

            // Each call appends new child views to mDetailLayout and never removes earlier ones.
            // It is called only from here, once per onActivityCreated.
            addCourseDetail();

            mExpertIntroductionView.setModel(mResult.getExpertProfile(), mResult.getTrainInfo());
            // The spacer under the header copies the expert view's visibility, which setModel has
            // just decided.
            if (mExpertIntroductionView.getVisibility() == View.VISIBLE) {
                mBottomMargin.setVisibility(View.VISIBLE);
            } else {
                mBottomMargin.setVisibility(View.GONE);
            }

            // Replaces the list rows with the task history, one row per entry.
            mAdapter.clear();
            mAdapter.addAll(taskHistories);
        }
    }

    /**
     * Fills the detail block with up to five titled sections. The block is hidden when there is no
     * result, no course info, or all five lists are null or empty.
     */
    private void addCourseDetail() {
        if (mResult == null) {
            mDetailLayout.setVisibility(View.GONE);
            return;
        }
        CourseInfoModel model = mResult.getCourseInfo();
        if (model == null
                || (isEmptyList(model.getSingleTool()) && isEmptyList(model.getSingleTarget())
                && isEmptyList(model.getSingleKey()) && isEmptyList(model.getHomeWorkDesc())
                && isEmptyList(model.getPhotoAlbums()))) {
            mDetailLayout.setVisibility(View.GONE);
            return;
        }

        mDetailLayout.setVisibility(View.VISIBLE);

        // Titles get 10dp side margins, 20dp above and 10dp below. Text items get 15dp side
        // margins, with an 8dp gap under every item except the last, which gets none. One params
        // object is shared by all views of a kind.
        int margin5 = UIUtils.dip2px(5);
        LinearLayout.LayoutParams titleLp
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.setMargins(margin5 * 2, margin5 * 4, margin5 * 2, margin5 * 2);

        int margin8 = UIUtils.dip2px(8);
        LinearLayout.LayoutParams textMiddleLp
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textMiddleLp.setMargins(margin5 * 3, 0, margin5 * 3, margin8);

        LinearLayout.LayoutParams textLp
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.setMargins(margin5 * 3, 0, margin5 * 3, 0);

        // Sections always appear in this fixed order: tool, target, key, homework, photo albums.
        // Each one is skipped when its list is null or empty.
        if (!isEmptyList(model.getSingleTool())) {
            addTitle(R.string.course_tool, titleLp);
            addContent(model.getSingleTool(), textMiddleLp, textLp);
        }

        if (!isEmptyList(model.getSingleTarget())) {
            addTitle(R.string.course_target, titleLp);
            addContent(model.getSingleTarget(), textMiddleLp, textLp);
        }

        if (!isEmptyList(model.getSingleKey())) {
            addTitle(R.string.course_key, titleLp);
            addContent(model.getSingleKey(), textMiddleLp, textLp);
        }

        if (!isEmptyList(model.getHomeWorkDesc())) {
            addTitle(R.string.home_work_desc, titleLp);
            addContent(model.getHomeWorkDesc(), textMiddleLp, textLp);
        }

        if (!isEmptyList(model.getPhotoAlbums())) {
            addTitle(R.string.photo_albums, titleLp);
            addPhotoAlbumes();
        }
    }

    /**
     * Adds one section heading with a small coloured bar drawn at its left, 5dp from the text.
     */
    private void addTitle(int titleResId, LinearLayout.LayoutParams lp) {
        TextView title = new TextView(mDetailLayout.getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getDimen(R.dimen.t5));
        title.setTextColor(UIUtils.getColor(R.color.c2));
        title.setCompoundDrawables(UIUtils.getDrawable(R.drawable.c1_bg_2dp_width_10dp_height),
                null, null, null);
        title.setCompoundDrawablePadding(UIUtils.dip2px(5));
        title.setLayoutParams(lp);
        title.setText(titleResId);
        mDetailLayout.addView(title);
    }

    /**
     * Adds one TextView per entry, with 7dp of extra line spacing. With three entries, the first
     * two use the middle params with the 8dp gap and the third uses the bottom params. Callers
     * pass only non-empty lists.
     */
    private void addContent(List<H5StructModel> models,
                            LinearLayout.LayoutParams textMiddleLp,
                            LinearLayout.LayoutParams textBottomLp) {
        for (int i = 0; i < models.size(); i++) {
            TextView text = new TextView(mDetailLayout.getContext());
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getDimen(R.dimen.t4));
            text.setTextColor(UIUtils.getColor(R.color.c3));
            text.setText(models.get(i).getContent());
            text.setLineSpacing(UIUtils.dip2px(7), 1);
            if (i != models.size() - 1) {
                text.setLayoutParams(textMiddleLp);
            } else {
                text.setLayoutParams(textBottomLp);
            }
            mDetailLayout.addView(text);
        }
    }

    /**
     * Treats a null list the same as an empty one, so callers never null-check before calling it.
     */
    private boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Builds a horizontal photo strip inside the detail block. Turning off clipToPadding lets
     * items scroll through the 5dp side padding instead of being cut at it.
     */
    private void addPhotoAlbumes() {
        RecyclerView recyclerView = new RecyclerView(mDetailLayout.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(mDetailLayout.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setPadding(UIUtils.dip2px(5), 0, UIUtils.dip2px(5), 0);
        recyclerView.setClipToPadding(false);
        // Reads the albums again from mResult; this runs only after addCourseDetail has confirmed
        // the list is non-empty.
        recyclerView.setAdapter(new PhotoAlbumsAdapter().addAll(mResult.getCourseInfo().getPhotoAlbums()));
        mDetailLayout.addView(recyclerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                ((BaseActivity) getActivity()).showShareDialog(this);
                break;
            case R.id.rank_view:
                UmengClickUtils.click("COURSEDETAIL_SECTION_CLICK");
                // The dialog is built on the first rank click with the current result and course
                // id, then reused for every later click.
                if (mMenuDialog == null) {
                    mMenuDialog = new CourseMenuDialog(getContext(), mResult,
                            mResult.getCourseInfo().getId());
                }
                mMenuDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCollectActionFail() {

    }

    /**
     * Only user-made changes with loaded course info are acted on, so setting the check state from
     * code triggers no request. Checked collects the course and unchecked uncollects it, both
     * keyed by course id and suite id.
     */
    @Override
    public void OnCheckChange(CheckTextView view, boolean checked, boolean isFromUser) {
        if (mResult != null && mResult.getCourseInfo() != null && isFromUser) {
            UmengClickUtils.click("COURSEDETAIL_COLLECT_CLICK");
            if (checked) {
                mPresenter.collect(mResult.getCourseInfo().getId(),
                        mResult.getCourseInfo().getSuiteId());
            } else {
                mPresenter.uncollect(mResult.getCourseInfo().getId(),
                        mResult.getCourseInfo().getSuiteId());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toolbar is hidden in landscape and shown for any other orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mToolbar.setVisibility(View.GONE);
        } else {
            mToolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Activity getShareActivity() {
        return getActivity();
    }

    @Override
    public String getContent(SHARE_MEDIA share_media) {
        // Each share getter ignores the platform argument, so every platform receives the same
        // content, and each returns null when no share info was loaded.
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
        ((BaseActivity)getActivity()).hideShareDialog();

        // After hiding the dialog, the success event is logged with the course id as the "id"
        // parameter.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(mResult.getCourseInfo().getId()));
        UmengClickUtils.click("COURSEDETAIL_SHARE_SUCCESS", params);
    }

    @Override
    public void onShareFail(SHARE_MEDIA share_media) {
    }

    @Override
    public void onShareCancel(SHARE_MEDIA share_media) {

    }
}
