/*
 * Feeds an ExpandableListView where each group is a TaskListItem covering a date range with
 * finished and pending counts, and each child is a MissionListItem in that range. Callers page
 * data in with addAllToTop and addAll, and use getFirstStartTime and getLastEndTime as the bounds
 * of what is loaded. Edit mode, switched by toggleEditMode and cancelEditMode, changes child rows
 * from image, finish-mask and assigned-by display to delete and reassign buttons. ChildViewHolder
 * handles the clicks and calls ICourseService to remove or reassign a task. When the reply code is
 * 0 it updates the lists and counts in place and tells the listener; a reassignment also sends a
 * local "assign_change" broadcast.
 */
package com.lorvimex.mmxqq.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiInterface.ICourseService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.common.XqqApplication;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.dataType.CourseType;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.dataType.TaskStatus;
import com.lorvimex.mmxqq.model.MissionListItem;
import com.lorvimex.mmxqq.model.TaskListItem;
import com.lorvimex.mmxqq.mvp.courseDetail.CourseDetailActivity;
import com.lorvimex.mmxqq.utils.DateUtils;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.widget.XqqImageView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class AccompanyMissionAdapter extends BaseExpandableListAdapter {

    /**
     * Read on every child bind and by the row-click branch, so flipping it needs a
     * notifyDataSetChanged to redraw rows.
     */
    private boolean isInEditMode = false;
    /**
     * Groups in display order: addAllToTop prepends and addAll appends, so the first and last
     * entries supply the loaded time bounds.
     */
    private List<TaskListItem> tasks = new ArrayList<>();
    private ICourseService mService;
    private XqqContext mXqqContext;
    private OnItemChangeListener mItemChangeListener;
    /**
     * Picks the label of the reassign button and is sent as the "assign_change" extra in the
     * broadcast.
     */
    private boolean isSelf;
    /**
     * Created lazily from the first parent's context that asks for a row, then reused for both
     * group and child rows.
     */
    private LayoutInflater mInflater;

    /**
     * Called after a successful delete or reassign, with the positions the child had before it was
     * removed; by then its group may also have been removed.
     */
    public interface OnItemChangeListener {
        void onChange(int groupPosition, int childPosition);
    }

    public AccompanyMissionAdapter(boolean isSelf) {
        this.isSelf = isSelf;
        mXqqContext = XqqContext.context();
        mService = AppClient.retrofit().create(ICourseService.class);
    }

    public void setItemChangeListener(OnItemChangeListener itemChangeListener) {
        this.mItemChangeListener = itemChangeListener;
    }

    /**
     * Returns 0 when there are no groups, so callers must treat 0 as "nothing loaded".
     */
    public long getFirstStartTime() {
        return tasks != null && !tasks.isEmpty() ? tasks.get(0).getStartTimeLine() : 0;
    }

    public long getLastEndTime() {
        return tasks != null && !tasks.isEmpty() ? tasks.get(tasks.size() - 1).getEndTimeLine() : 0;
    }

    /**
     * Null or empty input returns without a refresh; otherwise the new groups go before the
     * existing ones, keeping their own order.
     */
    public void addAllToTop(List<TaskListItem> itemList) {
        if (itemList == null || itemList.isEmpty()) {
            return;
        }
        tasks.addAll(0, itemList);
        notifyDataSetChanged();
    }

    public void addAll(List<TaskListItem> itemList) {
        if (itemList == null || itemList.isEmpty()) {
            return;
        }
        tasks.addAll(tasks.size(), itemList);
        notifyDataSetChanged();
    }

    public void clear() {
        tasks.clear();
        notifyDataSetChanged();
    }

    public void toggleEditMode() {
        isInEditMode = !isInEditMode;
        notifyDataSetChanged();
    }

    public void cancelEditMode() {
        isInEditMode = false;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return tasks.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group index out of range gives 0 instead of throwing, and so does a group whose
        // mission list is null.
        int count;
        try {
            List<MissionListItem> list = tasks.get(groupPosition).getTasks();
            count = (list == null) ? 0 : list.size();
        } catch (IndexOutOfBoundsException e) {
            count = 0;
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return tasks.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null mission list gives null, but a child index past the end throws.
        List<MissionListItem> list = tasks.get(groupPosition).getTasks();
        return list == null ? null : list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they shift whenever groups are added or removed, which is
        // why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;

        // A new row is inflated only when there is no recycled view; recycled rows reuse the
        // holder stored as the tag.
        if (convertView == null) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            convertView = mInflater.inflate(R.layout.item_mission_group, parent, false);

            viewHolder = new GroupViewHolder();
            viewHolder.mArrow = convertView.findViewById(R.id.arrow);
            viewHolder.mDate = convertView.findViewById(R.id.date);
            viewHolder.mLine = convertView.findViewById(R.id.line);
            viewHolder.mFinish = convertView.findViewById(R.id.finish);
            viewHolder.mTodo = convertView.findViewById(R.id.todo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        TaskListItem item = tasks.get(groupPosition);
        viewHolder.mArrow.setImageResource(isExpanded ? R.drawable.ic_triangle_up : R.drawable.ic_triangle_down);

        StringBuilder builder = new StringBuilder();
        String start = DateUtils.formatTime(DateUtils.M_DD, item.getStartTimeLine());
        String end = DateUtils.formatTime(DateUtils.M_DD, item.getEndTimeLine());
        // Times are in seconds and both comparisons are strict: with start 100 and end 700, a
        // clock of 400 gives the "this week (start-end)" label, while 100 or 800 gives plain
        // "start-end".
        if (item.getStartTimeLine() < System.currentTimeMillis() / 1000
                && System.currentTimeMillis() / 1000 < item.getEndTimeLine()) {
            builder.append("本周（").append(start).append("-").append(end).append("）");
        } else {
            builder.append(start).append("-").append(end);
        }
        viewHolder.mDate.setText(builder.toString());
        if (System.currentTimeMillis() / 1000 < item.getStartTimeLine()) {
            viewHolder.mLine.setVisibility(View.GONE);
            viewHolder.mTodo.setVisibility(View.GONE);
            viewHolder.mFinish.setText(MessageFormat.format(UIUtils.getString(R.string.mission_count), String.valueOf(item.getPendingTaskCount())));
        } else {
            viewHolder.mLine.setVisibility(View.VISIBLE);
            viewHolder.mTodo.setVisibility(View.VISIBLE);
            viewHolder.mFinish.setText(MessageFormat.format(UIUtils.getString(R.string.finish_mission), String.valueOf(item.getFinishedTaskCount())));
            viewHolder.mTodo.setText(MessageFormat.format(UIUtils.getString(R.string.todo_mission), String.valueOf(item.getPendingTaskCount())));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;

        if (convertView == null) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }

            convertView = mInflater.inflate(R.layout.item_mission_child, parent, false);

            viewHolder = new ChildViewHolder();
            viewHolder.mLine = convertView.findViewById(R.id.line);
            viewHolder.mDate = convertView.findViewById(R.id.date);
            viewHolder.mImageView = convertView.findViewById(R.id.img);
            viewHolder.mFinishMask = convertView.findViewById(R.id.finish_mask);
            viewHolder.mDelete = convertView.findViewById(R.id.delete);
            viewHolder.mCourseName = convertView.findViewById(R.id.course_name);
            viewHolder.mSuiteCourseName = convertView.findViewById(R.id.suite_course_name);
            viewHolder.mAssignBy = convertView.findViewById(R.id.assign_by);
            viewHolder.mAssign = convertView.findViewById(R.id.assign);

            viewHolder.mDelete.setOnClickListener(viewHolder);
            viewHolder.mAssign.setOnClickListener(viewHolder);
            convertView.setOnClickListener(viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Positions are stored on every bind because a recycled holder's click handler needs the
        // row it now shows.
        viewHolder.groupPosition = groupPosition;
        viewHolder.childPosition = childPosition;

        // getTasks() is non-null here, because getChildrenCount reports 0 children for a null list
        // and so no child view is asked for.
        MissionListItem item = tasks.get(groupPosition).getTasks().get(childPosition);

        // The date header is shown only for the first mission of each day
        viewHolder.mDate.setVisibility(View.GONE);
        viewHolder.mLine.setVisibility(View.GONE);
        // The header is hidden when the timeline equals the previous child's exactly: for
        // timelines 100, 100 and 200 the header shows on children 0 and 2 only.
        if (childPosition != 0) {
            MissionListItem prevItem = tasks.get(groupPosition).getTasks().get(childPosition - 1);
            if (item.getTimeLine() == prevItem.getTimeLine()) {
                viewHolder.mDate.setVisibility(View.GONE);
                viewHolder.mLine.setVisibility(View.GONE);
            } else {
                StringBuilder builder = new StringBuilder();
                String date = DateUtils.formatTime(DateUtils.MONTH_DAY, item.getTimeLine());
                // Timelines are seconds, and isToday takes milliseconds, so the value is scaled by
                // 1000 first.
                if (android.text.format.DateUtils.isToday(item.getTimeLine() * 1000L)) {
                    builder.append("今天（").append(date).append("）");
                } else {
                    builder.append(date);
                }
                viewHolder.mDate.setText(builder.toString());
                viewHolder.mDate.setVisibility(View.VISIBLE);
                viewHolder.mLine.setVisibility(View.VISIBLE);
            }
        } else {
            StringBuilder builder = new StringBuilder();
            String date = DateUtils.formatTime(DateUtils.MONTH_DAY, item.getTimeLine());
            if (android.text.format.DateUtils.isToday(item.getTimeLine() * 1000L)) {
                builder.append("今天（").append(date).append("）");
            } else {
                builder.append(date);
            }
            viewHolder.mDate.setText(builder.toString());
            viewHolder.mDate.setVisibility(View.VISIBLE);
            viewHolder.mLine.setVisibility(View.VISIBLE);
        }

        viewHolder.mCourseName.setText(item.getCourseName());
        viewHolder.mSuiteCourseName.setText(item.getSuiteName());

        // In edit mode the image, finish mask and assigned-by badge are hidden and the delete
        // button is shown, while reassign stays hidden unless the checks below turn it on.
        if (isInEditMode) {
            viewHolder.mImageView.setVisibility(View.GONE);
            viewHolder.mFinishMask.setVisibility(View.GONE);
            viewHolder.mAssignBy.setVisibility(View.GONE);

            viewHolder.mDelete.setVisibility(View.VISIBLE);
            viewHolder.mAssign.setVisibility(View.GONE);

            // changeToOnTime takes and returns milliseconds here, and its result is divided by
            // 1000 to compare with the mission's timeline in seconds.
            long todayTimeLine = DateUtils.changeToOnTime(System.currentTimeMillis()) / 1000;
            // Delete is disabled, and reassign stays hidden, when there is no task, when it is
            // finished, or when its timeline is before todayTimeLine.
            if (item.getTask() == null || item.getTask().getTaskStatus() == TaskStatus.FINISHED || todayTimeLine > item.getTimeLine()) {
                viewHolder.mDelete.setEnabled(false);
            } else {
                viewHolder.mDelete.setEnabled(true);

                // Reassign appears only when partner info exists. When isSelf is true, a male user
                // sees to_mother and a female user sees to_father; when false the labels swap.
                if (mXqqContext.getCoupleInfo() != null) {
                    if (isSelf) {
                        viewHolder.mAssign.setText(mXqqContext.isMale() ? R.string.to_mother : R.string.to_father);
                    } else {
                        viewHolder.mAssign.setText(mXqqContext.isMale() ? R.string.to_father : R.string.to_mother);
                    }
                    viewHolder.mAssign.setVisibility(View.VISIBLE);
                }
            }
        } else {
            viewHolder.mImageView.setVisibility(View.VISIBLE);
            // The thumbnail is only loaded outside edit mode; in edit mode the image view is
            // hidden and not reloaded.
            ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
                    .setTarget(viewHolder.mImageView)
                    .setUri(PictureUtils.getPictureAccessUrl(item.getSharePictureUuid(), PictureSize.MINI)));

            if (item.getTask() != null && item.getTask().getTaskStatus() == TaskStatus.FINISHED) {
                viewHolder.mFinishMask.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mFinishMask.setVisibility(View.GONE);
            }

            viewHolder.mDelete.setVisibility(View.GONE);
            viewHolder.mAssign.setVisibility(View.GONE);

            // The badge is hidden when there is no task, when assigner and assignee are the same
            // id, or when the assigner is neither the user nor the partner.
            if (item.getTask() == null) {
                viewHolder.mAssignBy.setVisibility(View.GONE);
            } else if (item.getTask().getAssignBy() == item.getTask().getAssignTo()) {
                viewHolder.mAssignBy.setVisibility(View.GONE);
            } else {
                viewHolder.mAssignBy.setVisibility(View.VISIBLE);

                // The user assigned it, so the label and icon follow the user's own gender; a
                // partner assignment uses the opposite pair.
                if (item.getTask().getAssignBy() == mXqqContext.getId()) {
                    viewHolder.mAssignBy.setText(mXqqContext.isMale() ? R.string.assign_by_father : R.string.assign_by_mother);
                    viewHolder.mAssignBy.setCompoundDrawables(UIUtils.getDrawable(
                            mXqqContext.isMale() ? R.drawable.mission_assigned_by_father : R.drawable.mission_assigned_by_mother
                    ), null, null, null);
                } else if (mXqqContext.getCoupleInfo() != null && item.getTask().getAssignBy() == mXqqContext.getCoupleInfo().getId()) {
                    viewHolder.mAssignBy.setText(mXqqContext.isMale() ? R.string.assign_by_mother : R.string.assign_by_father);
                    viewHolder.mAssignBy.setCompoundDrawables(UIUtils.getDrawable(
                            mXqqContext.isMale() ? R.drawable.mission_assigned_by_mother : R.drawable.mission_assigned_by_father
                    ), null, null, null);
                } else {
                    viewHolder.mAssignBy.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return tasks == null || tasks.isEmpty();
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    private class GroupViewHolder {

        ImageView mArrow;
        TextView mDate;
        View mLine;
        TextView mFinish;
        TextView mTodo;
    }

    /**
     * One holder per child row serves as click listener for the row, its delete button and its
     * assign button, and v.getId() tells them apart.
     */
    private class ChildViewHolder implements View.OnClickListener {

        int groupPosition;
        int childPosition;
        TextView mDate;
        View mLine;
        XqqImageView mImageView;
        TextView mCourseName;
        TextView mSuiteCourseName;
        TextView mAssignBy;
        View mFinishMask;
        View mDelete;
        TextView mAssign;

        @Override
        public void onClick(View v) {
            Context context = v.getContext();

            // Uses the positions from the holder's last bind to find the mission. They are kept
            // here because the holder may be rebound to another row before a reply arrives.
            final int group = groupPosition, child = childPosition;
            // The mission is looked up once before any dialog or request, so the later callbacks
            // act on this object even if the list changes meanwhile.
            final MissionListItem item = ((TaskListItem) getGroup(group)).getTasks().get(child);
            switch (v.getId()) {
                // Asks for confirmation first; only the positive button sends removeTask, and the
                // negative button just closes the dialog.
                case R.id.delete:
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.delete_accompany_mission_title)
                            .setMessage(R.string.delete_accompany_mission_content)
                            .setPositiveButton(R.string.ensure_delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UmengClickUtils.click("ME_ACCOMPANYTASK_DELETE");
                                    mService.removeTask(item.getTask().getId())
                                            .enqueue(new ApiCallback<GenericResult>() {
                                                @Override
                                                protected void onSuccess(GenericResult result) {
                                                    super.onSuccess(result);
                                                    if (result.getCode() == 0) {
                                                        ToastUtil.getInstance().showToast(R.string.delete_success);
                                                        // The child is removed before the emptiness check so
                                                        // that a group with one mission left gets dropped.
                                                        tasks.get(group).getTasks().remove(child);
                                                        tasks.get(group).setPendingTaskCount(
                                                                tasks.get(group).getPendingTaskCount() - 1);

                                                        if (tasks.get(group).getTasks().isEmpty()) {
                                                            // Removing a group shifts the index of every group
                                                            // after it.
                                                            tasks.remove(group);
                                                        }
                                                        notifyDataSetChanged();
                                                        if (mItemChangeListener != null) {
                                                            mItemChangeListener.onChange(group, child);
                                                        }
                                                    } else {
                                                        // Any non-zero code goes to the callback's failure
                                                        // handling, and the list is left unchanged.
                                                        onFailure(result);
                                                    }
                                                }
                                            });
                                }
                            })
                            .setNegativeButton(R.string.continue_accompany, null)
                            .show();
                    break;
                case R.id.assign:
                    // Swaps the task between the two parents: with user id 5 and partner 9, a task
                    // assigned to 5 moves to 9 and any other moves to 5. The button is only made
                    // visible when partner info exists, so getCoupleInfo() is non-null here.
                    final int assignToId;
                    if (item.getTask().getAssignTo() == mXqqContext.getId()) {
                        assignToId = mXqqContext.getCoupleInfo().getId();
                    } else {
                        assignToId = mXqqContext.getId();
                    }

                    UmengClickUtils.click("ME_ACCOMPANYTASK_ASSIGN");
                    mService.assignTask(item.getTask().getId(), assignToId)
                            .enqueue(new ApiCallback<GenericResult>() {
                                @Override
                                protected void onSuccess(GenericResult result) {
                                    super.onSuccess(result);
                                    if (result.getCode() == 0) {
                                        ToastUtil.getInstance().showToast(R.string.assign_success);
                                        // The mission's task is updated before it is removed from
                                        // the group; the broadcast below reads its id.
                                        item.getTask().setAssignTo(assignToId);
                                        item.getTask().setAssignBy(mXqqContext.getId());

                                        // As with delete, one pending task is subtracted and the
                                        // child removed, and a group left empty is removed too.
                                        tasks.get(group).setPendingTaskCount(
                                                tasks.get(group).getPendingTaskCount() - 1);
                                        tasks.get(group).getTasks().remove(child);
                                        if (tasks.get(group).getTasks().isEmpty()) {
                                            tasks.remove(group);
                                        }
                                        notifyDataSetChanged();
                                        if (mItemChangeListener != null) {
                                            mItemChangeListener.onChange(group, child);
                                        }

                                        // Uses the application context so the broadcast does not
                                        // depend on the row's context. The extras carry isSelf,
                                        // the task id, the new assignee and the user as assigner.
                                        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(XqqApplication.getContext());
                                        Intent intent = new Intent("assign_change");
                                        intent.putExtra("assign_change", isSelf);
                                        intent.putExtra("taskId", item.getTask().getId());
                                        intent.putExtra("assign_to", assignToId);
                                        intent.putExtra("assign_by", mXqqContext.getId());
                                        manager.sendBroadcast(intent);
                                    } else {
                                        onFailure(result);
                                    }
                                }
                            });
                    break;
                // A plain row tap opens course details, except in edit mode where it does nothing.
                // Suite courses use newIntent with the mission id, and others use getIntent with
                // the mission and suite ids.
                default:
                    if (isInEditMode) {
                        return;
                    }
                    if (item.getCourseType() == CourseType.SUITE) {
                        context.startActivity(CourseDetailActivity.newIntent(context, 0, item.getId()));
                    } else {
                        context.startActivity(CourseDetailActivity.getIntent(context, item.getId(), item.getSuiteId()));
                    }
                    break;
            }
        }
    }
}
