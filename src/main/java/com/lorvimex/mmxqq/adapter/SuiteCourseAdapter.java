/*
 * Lists the courses of a series and decides, row by row, which thumbnail or type icon, role hint,
 * task badge and lock to show. It then sends each tap either to a caller's listener or to the
 * course detail screen. The series id, the current course id and the locked flag are set in the
 * constructor, and every bind and click reads them. Each bind hides the optional views first and
 * then shows only the ones that apply, so a recycled row keeps nothing from its previous item.
 */
package com.lorvimex.mmxqq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.dataType.PlayerRole;
import com.lorvimex.mmxqq.dataType.TaskStatus;
import com.lorvimex.mmxqq.model.SubCourseModel;
import com.lorvimex.mmxqq.mvp.courseDetail.CourseDetailActivity;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;

import java.text.MessageFormat;

public class SuiteCourseAdapter extends ArrayRecyclerAdapter<SubCourseModel, SuiteCourseAdapter.ItemViewHolder> {

    /**
     * Id of the row to highlight; a value of zero also switches rows to picture thumbnails instead
     * of the image/video icon.
     */
    private int currentId;
    /**
     * When true, courses with no task or a LOCKED task show a lock and refuse taps.
     */
    private boolean isLocked;
    private int suiteId;
    /**
     * Optional; when set, it receives the course id instead of the adapter opening the detail
     * screen.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * Supplies the id compared with each course's assignee and the isMale flag that picks father
     * or mother wording.
     */
    private XqqContext mXqqContext;

    public SuiteCourseAdapter(int suiteId, int currentId, boolean isLocked) {
        this.suiteId = suiteId;
        this.currentId = currentId;
        this.isLocked = isLocked;
        mXqqContext = XqqContext.context();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(getLayoutInflater(parent.getContext())
                .inflate(R.layout.item_suite_course, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SubCourseModel model = getItem(position);
        // Thumbnail mode shows the MINI picture, plus the type marker only when the media id is
        // non-zero; otherwise one icon marks the course as video (non-zero media id) or image.
        if (currentId == 0) {
            holder.mCourseType.setVisibility(View.GONE);
            holder.mImgLayout.setVisibility(View.VISIBLE);
            ImageLoaderFactory.getInstance().loadImage(new ImageLoader().setTarget(holder.mImg)
                    .setUri(PictureUtils.getPictureAccessUrl(model.getSharePictureUuid(), PictureSize.MINI)));
            holder.mType.setVisibility(model.getMediaId() == 0 ? View.GONE : View.VISIBLE);
        } else {
            holder.mCourseType.setVisibility(View.VISIBLE);
            holder.mCourseType.setImageResource(model.getMediaId() == 0
                    ? R.drawable.ic_series_course_image
                    : R.drawable.ic_series_course_video);
            holder.mImgLayout.setVisibility(View.GONE);
        }
        // Prefix and name are joined by four spaces, e.g. prefix "3" and name "Sleep" give "3
        // Sleep".
        holder.mTimes.setText(String.format("%s    %s", model.getCoursePre(), model.getCourseName()));
        // The minutes are passed as a string so MessageFormat inserts them verbatim, without
        // locale grouping: 1200 stays "1200" rather than "1,200".
        holder.mDuration.setText(MessageFormat.format(UIUtils.getString(R.string.duration_format_minute),
                String.valueOf(model.getDuration())));

        // Both role views start hidden because a recycled row may still show them; at most one is
        // revealed below.
        holder.mPlayRoleText.setVisibility(View.GONE);
        holder.mPlayRoleImg.setVisibility(View.GONE);

        // 要根据任务任务进行展示
        if (model.getTaskStatus() != null) {
            // 该课程已加入计划
            if (model.getAssignedTo() == mXqqContext.getId()) {
                // A matching assignee gives a male context the father label and icon, otherwise
                // the mother ones; a different assignee flips this, so a male context sees the
                // mother mission.
                holder.mPlayRoleImg.setText(mXqqContext.isMale() ? R.string.father_mission : R.string.mother_mission);
                holder.mPlayRoleImg.setCompoundDrawables(UIUtils.getDrawable(mXqqContext.isMale() ? R.drawable.mission_assigned_by_father
                        : R.drawable.mission_assigned_by_mother), null, null, null);
            } else {
                holder.mPlayRoleImg.setText(mXqqContext.isMale() ? R.string.mother_mission : R.string.father_mission);
                holder.mPlayRoleImg.setCompoundDrawables(UIUtils.getDrawable(mXqqContext.isMale() ? R.drawable.mission_assigned_by_mother : R.drawable
                        .mission_assigned_by_father), null, null, null);
            }
            holder.mPlayRoleImg.setVisibility(View.VISIBLE);
        } else {
            // 未加入计划，如果适合父母玩我们会提示
            if (model.getPlayerRole() != null && model.getPlayerRole().hasSuggestToGender()) {
                // Any suggested role other than MALE is shown as the mother recommendation.
                if (PlayerRole.MALE == model.getPlayerRole()) {
                    holder.mPlayRoleText.setText(R.string.recommend_father_finish);
                    holder.mPlayRoleText.setBackgroundResource(R.color.temp_c4);
                } else {
                    holder.mPlayRoleText.setText(R.string.recommend_mother_finish);
                    holder.mPlayRoleText.setBackgroundResource(R.color.temp_c3);
                }
                holder.mPlayRoleText.setVisibility(View.VISIBLE);
            }
        }

        // setBackground(null) clears any highlight left on a recycled row.
        if (model.getId() == currentId) {
            holder.itemView.setBackgroundResource(R.color.c8);
        } else {
            holder.itemView.setBackground(null);
        }

        holder.mStatus.setVisibility(View.GONE);
        holder.mLock.setVisibility(View.GONE);

        // Unlocked series show only FINISHED or PENDING badges, so a LOCKED or null status leaves
        // both the badge and the lock hidden.
        if (!isLocked) {
            if (TaskStatus.FINISHED == model.getTaskStatus()) {
                holder.mStatus.setText(R.string.finished);
                holder.mStatus.setCompoundDrawables(null, UIUtils.getDrawable(R.drawable.ic_course_finished), null, null);
                holder.mStatus.setVisibility(View.VISIBLE);
            } else if (TaskStatus.PENDING == model.getTaskStatus()) {
                holder.mStatus.setText(R.string.task_status_pending);
                holder.mStatus.setCompoundDrawables(null, UIUtils.getDrawable(R.drawable.ic_course_pending), null, null);
                holder.mStatus.setVisibility(View.VISIBLE);
            }
        } else {
            // 加锁状态下按任务状态展示，未加入计划的课程显示锁
            if (model.getTaskStatus() != null) {
                // A LOCKED task shows the lock, PENDING and FINISHED show their badges, and any
                // other status shows neither.
                switch (model.getTaskStatus()) {
                    case PENDING:
                        holder.mStatus.setText(R.string.task_status_pending);
                        holder.mStatus.setCompoundDrawables(null, UIUtils.getDrawable(R.drawable.ic_course_pending), null, null);
                        holder.mStatus.setVisibility(View.VISIBLE);
                        break;
                    case FINISHED:
                        holder.mStatus.setText(R.string.finished);
                        holder.mStatus.setCompoundDrawables(null, UIUtils.getDrawable(R.drawable.ic_course_finished), null, null);
                        holder.mStatus.setVisibility(View.VISIBLE);
                        break;
                    case LOCKED:
                        holder.mLock.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                holder.mLock.setVisibility(View.VISIBLE);
            }
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View mImgLayout;
        private View mImg;
        private View mType;
        private ImageView mCourseType;
        private TextView mTimes;
        private TextView mPlayRoleText;
        private TextView mPlayRoleImg;
        private TextView mDuration;
        private View mLock;
        private TextView mStatus;

        /**
         * The image and type views are looked up inside img_layout, so that container must hold
         * both ids.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            mImgLayout = itemView.findViewById(R.id.img_layout);
            mImg = mImgLayout.findViewById(R.id.img);
            mType = mImgLayout.findViewById(R.id.type);
            mCourseType = itemView.findViewById(R.id.course_type);
            mTimes = itemView.findViewById(R.id.times);
            mPlayRoleText = itemView.findViewById(R.id.play_role_text);
            mPlayRoleImg = itemView.findViewById(R.id.play_role_img);
            mDuration = itemView.findViewById(R.id.duration);
            mLock = itemView.findViewById(R.id.lock);
            mStatus = itemView.findViewById(R.id.course_status);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                Context context = v.getContext();

                SubCourseModel model = getItemWithHeader(getAdapterPosition());
                // Only a locked series blocks taps: a course with no task asks the user to add it
                // to the plan, a LOCKED one asks them to finish the last task, and both return
                // before any navigation.
                if (isLocked) {
                    if (model.getTaskStatus() == null) {
                        ToastUtil.getInstance().showToast(R.string.please_add_to_plan);
                        return;
                    } else if (model.getTaskStatus() == TaskStatus.LOCKED) {
                        ToastUtil.getInstance().showToast(R.string.please_finish_last_task);
                        return;
                    }
                }
                // A registered listener replaces navigation entirely, so the click event report
                // and the detail launch happen only when none is set.
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(getItemWithHeader(getAdapterPosition()).getId());
                } else {
                    UmengClickUtils.click("COURSESERIES_COURSE_CLICK");
                    context.startActivity(CourseDetailActivity.newIntent(context, getItemWithHeader(getAdapterPosition()).getId(), suiteId));
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(int courseId);
    }
}
