/*
 * Lists pending plans, each either a single course or a course suite, with the row layout chosen
 * by whether the item has a suite course. In edit mode each unfinished row shows a quit button;
 * tapping it opens one shared confirm dialog, and confirming sends a revoke request, broadcasts
 * the plan id locally and removes the row. Outside edit mode tapping a row opens its course
 * detail. The assignment text compares the current task's assignee with the id held by XqqContext
 * and picks father or mother wording from that context's gender.
 */
package com.lorvimex.mmxqq.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiInterface.ITaskService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.common.XqqApplication;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.dataType.TaskStatus;
import com.lorvimex.mmxqq.model.CourseListItem;
import com.lorvimex.mmxqq.model.PendingPlansItemModel;
import com.lorvimex.mmxqq.model.PlanStatisticModel;
import com.lorvimex.mmxqq.mvp.courseDetail.CourseDetailActivity;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;

import java.text.MessageFormat;

public class PendingPlanAdapter extends ArrayRecyclerAdapter<PendingPlansItemModel, PendingPlanAdapter.BaseViewHolder> {
    private boolean isInEditMode = false;//是否处于编辑模式
    private boolean isInMainActivity;//是否在主Activity
    private XqqContext mXqqContext;
    /**
     * Built on the first quit click and reused for every later one.
     */
    private AlertDialog mRevokeTaskDialog;
    /**
     * Holder whose quit button was tapped last; the dialog's confirm button revokes through it.
     */
    private BaseViewHolder mRevokeHolder;

    public PendingPlanAdapter(boolean isInMainActivity) {
        this.isInMainActivity = isInMainActivity;
        mXqqContext = XqqContext.context();
    }

    public void setInEditMode(boolean inEditMode) {
        // Rebinding every row makes the quit buttons appear or disappear at once.
        isInEditMode = inEditMode;
        notifyDataSetChanged();
    }

    public boolean isInEditMode() {
        return isInEditMode;
    }

    @Override
    public int getItemViewType(int position) {
        // A null suite course means a single-course row; the layout id is also the view type used
        // in onCreateViewHolder.
        return getItem(position).getSuiteCourse() == null ? R.layout.item_pending_plan_single : R.layout.item_pending_plan_suite;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return viewType == R.layout.item_pending_plan_suite ? new SuiteCourseHolder(view) : new SingleCourseHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PendingPlansItemModel model = getItem(position);
        holder.mDelete.setVisibility(isInEditMode && TaskStatus.FINISHED != model.getStatus() ? View.VISIBLE : View.GONE);//完成的任务无法撤销
        if (holder instanceof SuiteCourseHolder) {
            onBindSuiteCourseHolder((SuiteCourseHolder) holder, model);
        } else if (holder instanceof SingleCourseHolder) {
            onBindSingleCourseHolder((SingleCourseHolder) holder, model);
        }
    }

    /**
     * Suite rows show a banner at aspect ratio 3.94. Finished plans show the finished layout and a
     * hint in place of the course name; unfinished ones show progress text and bar, the assignee
     * and the current course name.
     */
    public void onBindSuiteCourseHolder(SuiteCourseHolder holder, PendingPlansItemModel model) {
        ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
                .setTarget(holder.mImg)
                .setAspectRatio(3.94f)
                .setHolderId(R.drawable.holder_suite_course)
                .setUri(PictureUtils.getPictureAccessUrl(model.getSuiteCourse().getListPictureUuid(), PictureSize.MEDIUM)));
        if (TaskStatus.FINISHED == model.getStatus()) {
            holder.mFinishedProgressLayout.setVisibility(View.VISIBLE);
            holder.mPendingProgressLayout.setVisibility(View.GONE);
            holder.mAssignTo.setVisibility(View.GONE);
            holder.mCourseName.setText(R.string.pending_plan_finished_hint);
        } else {
            holder.mFinishedProgressLayout.setVisibility(View.GONE);
            holder.mPendingProgressLayout.setVisibility(View.VISIBLE);
            PlanStatisticModel planStatisticModel = model.getPlanStatistic();
            // The text's first number is finishedCount + 1, the task now in progress: with 2 of 5
            // finished it gets "3" and "5", while the bar below stands at 2 of 5.
            holder.mPendingText.setText(MessageFormat.format(UIUtils.getString(R.string.pending_plan_text_format), String.valueOf(planStatisticModel.getFinishedCount() + 1), String.valueOf(planStatisticModel.getTotalCount())));
            holder.mPendingProgress.setMax(planStatisticModel.getTotalCount());
            holder.mPendingProgress.setProgress(planStatisticModel.getFinishedCount());
            // When the current task is assigned to the id in XqqContext, a male user gets the
            // father string and any other the mother string; for any other assignee the two are
            // swapped.
            if (model.getCurrentTask().getAssignedTo() == mXqqContext.getId()) {
                holder.mAssignTo.setText(mXqqContext.isMale() ? R.string.pending_plan_assign_to_father : R.string.pending_plan_assign_to_mother);
            } else {
                holder.mAssignTo.setText(mXqqContext.isMale() ? R.string.pending_plan_assign_to_mother : R.string.pending_plan_assign_to_father);
            }
            holder.mAssignTo.setVisibility(View.VISIBLE);
            holder.mCourseName.setText(model.getCurrentCourse().getCourseName());
        }
        // The divider is hidden only on the last row; a holder with no adapter position yet keeps
        // it visible.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION ||
                holder.getAdapterPosition() != getItemCount() - 1) {
            holder.mLine.setVisibility(View.VISIBLE);
        } else {
            holder.mLine.setVisibility(View.GONE);
        }
    }

    /**
     * Single rows show the course's share picture, its name, the subtitle only when non-empty, a
     * finished layout for finished plans, and the assignee text with an icon.
     */
    public void onBindSingleCourseHolder(SingleCourseHolder holder, PendingPlansItemModel model) {
        ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
                .setTarget(holder.mImg)
                .setUri(PictureUtils.getPictureAccessUrl(model.getCurrentCourse().getSharePictureUuid(), PictureSize.MEDIUM)));
        CourseListItem courseListItem = model.getCurrentCourse();
        holder.mCourseName.setText(courseListItem.getCourseName());
        holder.mFinishedLayout.setVisibility(TaskStatus.FINISHED == model.getStatus() ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(courseListItem.getSubTitle())) {
            holder.mSubTitle.setVisibility(View.GONE);
        } else {
            holder.mSubTitle.setText(courseListItem.getSubTitle());
            holder.mSubTitle.setVisibility(View.VISIBLE);
        }
        if (model.getCurrentTask().getAssignedTo() == mXqqContext.getId()) {
            holder.mAssignTo.setText(mXqqContext.isMale() ? R.string.assign_to_father : R.string.assign_to_mother);
            // The icon follows the same swap as the text: own tasks get the father icon for a male
            // user, and other assignees get the mother icon for a male user.
            holder.mAssignTo.setCompoundDrawables(UIUtils.getDrawable(mXqqContext.isMale() ? R.drawable.mission_assigned_by_father : R.drawable.mission_assigned_by_mother)
                    , null, null, null);
        } else {
            holder.mAssignTo.setText(mXqqContext.isMale() ? R.string.assign_to_mother : R.string.assign_to_father);
            holder.mAssignTo.setCompoundDrawables(UIUtils.getDrawable(!mXqqContext.isMale() ? R.drawable.mission_assigned_by_father : R.drawable.mission_assigned_by_mother)
                    , null, null, null);
        }
    }

    /**
     * Every row has a quit button; clicks on it and on the row both land in onClick, and
     * subclasses call this first before handling a row click.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View mDelete;

        public BaseViewHolder(View itemView) {
            super(itemView);
            mDelete = itemView.findViewById(R.id.quit);

            mDelete.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (v.getId() == R.id.quit) {
                // The button is hidden at once and comes back on the next bind while edit mode is
                // still on.
                mDelete.setVisibility(View.GONE);
                // the dialog is shared, so remember which item it should revoke
                mRevokeHolder = this;
                if (mRevokeTaskDialog == null) {
                    mRevokeTaskDialog = new AlertDialog.Builder(v.getContext())
                            .setMessage(R.string.revoke_plan_dialog)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Goes through mRevokeHolder, not the holder that built the
                                    // dialog, because the dialog and its listeners are created
                                    // only once.
                                    mRevokeHolder.revokePlan();
                                }
                            })
                            .create();
                }
                mRevokeTaskDialog.show();
            }
        }

        private void revokePlan() {
            ITaskService service = AppClient.retrofit().create(ITaskService.class);
            // The plan is read at request time; the callback finds it again in the list, which
            // may have changed in the meantime.
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            final PendingPlansItemModel model = getItem(position);
            service.revokePlan(model.getId()).enqueue(new ApiCallback<GenericResult>() {
                @Override
                protected void onSuccess(GenericResult result) {
                    super.onSuccess(result);
                    if (result.getCode() == 0) {//成功
                        ToastUtil.getInstance().showToast(R.string.revoke_success);
                        // Sends a local broadcast with the action "quitAccompanyList" and the plan
                        // id, so other local receivers can drop the plan too.
                        Intent intent = new Intent("quitAccompanyList");
                        intent.putExtra("id", model.getId());
                        LocalBroadcastManager.getInstance(XqqApplication.getContext()).sendBroadcast(intent);
                        // The row is removed only if the model is still in the list; if it is gone
                        // already, nothing changes.
                        int index = getAll().indexOf(model);
                        if (index != -1) {
                            getAll().remove(index);
                            notifyItemRemoved(index);
                        }
                    } else {
                        // A non-zero result code is passed on to the callback's failure handling.
                        onFailure(result);
                    }
                }
            });
        }
    }

    /**
     * Row for a plan without a suite course; a click outside edit mode opens the detail of its
     * current course.
     */
    private class SingleCourseHolder extends BaseViewHolder {
        private View mImg;
        private View mFinishedLayout;
        private TextView mCourseName;
        private TextView mSubTitle;
        private TextView mAssignTo;

        public SingleCourseHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.img);
            mFinishedLayout = itemView.findViewById(R.id.finished_layout);
            mCourseName = itemView.findViewById(R.id.course_name);
            mSubTitle = itemView.findViewById(R.id.subtitle);
            mAssignTo = itemView.findViewById(R.id.assign_to);
        }

        @Override
        public void onClick(View v) {
            // The base class handles the quit button first; the check below decides whether the
            // detail opens.
            super.onClick(v);
            // The quit button is visible only in edit mode, so this check also keeps a quit click
            // from opening the detail. A holder without a position (-1) opens nothing.
            if (!isInEditMode && getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (isInMainActivity) {
                    UmengClickUtils.click("HOME_PLAN_PENDING");
                }
                Context context = v.getContext();
                // Passes the current course's id with 0 as the last argument.
                context.startActivity(CourseDetailActivity.newIntent(context, getItem(getAdapterPosition()).getCurrentCourse().getId(), 0));
            }
        }
    }

    /**
     * Row for a plan with a suite course; a click outside edit mode opens the suite's detail.
     */
    private class SuiteCourseHolder extends BaseViewHolder implements View.OnClickListener {
        private View mImg;
        private View mPendingProgressLayout;
        private TextView mPendingText;
        private ProgressBar mPendingProgress;
        private View mFinishedProgressLayout;
        private TextView mAssignTo;
        private TextView mCourseName;
        private View mLine;

        public SuiteCourseHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.img);
            mPendingProgressLayout = itemView.findViewById(R.id.pending_layout);
            mPendingText = mPendingProgressLayout.findViewById(R.id.plan_statistic);
            mPendingProgress = mPendingProgressLayout.findViewById(R.id.progress);
            mFinishedProgressLayout = itemView.findViewById(R.id.finished_layout);
            mAssignTo = itemView.findViewById(R.id.assign_to);
            mCourseName = itemView.findViewById(R.id.course_name);
            mLine = itemView.findViewById(R.id.line);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Same guard as in single rows: no detail while in edit mode or for a holder without a
            // position.
            if (!isInEditMode && getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (isInMainActivity) {
                    UmengClickUtils.click("HOME_PLAN_PENDING");
                }
                Context context = v.getContext();
                // Passes 0 as the course id and the suite course's id as the last argument, the
                // reverse of single rows.
                context.startActivity(CourseDetailActivity.newIntent(context, 0, getItem(getAdapterPosition()).getSuiteCourse().getId()));
            }
        }
    }
}
