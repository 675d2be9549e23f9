/*
 * Shows mission rows, each with a picture, a mask for finished tasks, and labels saying whom the
 * task is assigned to and by whom. Labels are worked out relative to XqqContext: task ids are
 * compared with its id, and its gender decides which father or mother string is shown. A long
 * press builds a context menu that offers to mark the task finished and to move it between the
 * user and the couple partner. Choosing to reassign calls the course service; on a zero result
 * code, the handler updates the item in place and rebinds. A plain tap opens the course detail
 * screen.
 */
package com.lorvimex.mmxqq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiInterface.ICourseService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.dataType.CourseType;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.dataType.TaskStatus;
import com.lorvimex.mmxqq.model.MissionListItem;
import com.lorvimex.mmxqq.mvp.courseDetail.CourseDetailActivity;
import com.lorvimex.mmxqq.mvp.markFinish.MarkFinishActivity;
import com.lorvimex.mmxqq.utils.DateUtils;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.widget.XqqImageView;

public class MissionHolderAdapter extends ArrayRecyclerAdapter<MissionListItem, MissionHolderAdapter.MissionHolder> {

    /**
     * Retrofit service for this adapter, used only for the reassignment request made from the
     * context menu.
     */
    private ICourseService mService = AppClient.retrofit().create(ICourseService.class);
    /**
     * Held context whose id and gender drive the labels in every bind; onCreateContextMenu calls
     * XqqContext.context() again instead.
     */
    private XqqContext mXqqContext = XqqContext.context();

    public MissionHolderAdapter() {
        super();
    }

    @Override
    public MissionHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MissionHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mission, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MissionHolder missionHolder, int position) {
        super.onBindViewHolder(missionHolder, position);
        MissionListItem item = getItem(position);
        ImageLoaderFactory.getInstance()
                .loadImage(new ImageLoader().setUri(PictureUtils.getPictureAccessUrl(item.getSharePictureUuid(), PictureSize.MEDIUM))
                .setTarget(missionHolder.mImageView));
        // The mask is set in both branches, so a row recycled from a finished task never leaves it
        // showing on an unfinished one.
        if (item.getTask().getTaskStatus() == TaskStatus.FINISHED) {
            missionHolder.mFinishMask.setVisibility(View.VISIBLE);
        } else {
            missionHolder.mFinishMask.setVisibility(View.GONE);
        }
        missionHolder.mCourseName.setText(item.getCourseName());
        missionHolder.mSuiteCourseName.setText(item.getSuiteName());
        //分配的对象
        if (item.getTask().getAssignTo() == mXqqContext.getId()) {
            // Labels are relative to the viewer: a task held by a male viewer reads
            // assign_to_father, and a task he has passed on reads assign_to_mother; for a female
            // viewer the strings swap.
            missionHolder.mAssignTo.setText(mXqqContext.isMale() ? R.string.assign_to_father : R.string.assign_to_mother);
        } else {
            missionHolder.mAssignTo.setText(mXqqContext.isMale() ? R.string.assign_to_mother : R.string.assign_to_father);
        }
        // Always visible, since only the text differs between the two cases.
        missionHolder.mAssignTo.setVisibility(View.VISIBLE);
        //分配者
        if (item.getTask().getAssignBy() == item.getTask().getAssignTo()) {
            // A self-assigned task, where the assigner and assignee ids match, shows no
            // assigned-by label.
            missionHolder.mAssignBy.setVisibility(View.GONE);
        } else {
            missionHolder.mAssignBy.setVisibility(View.VISIBLE);
            // When someone other than the viewer assigned the task, the label and its left icon
            // name the other parent; otherwise they name the viewer's own role.
            if (item.getTask().getAssignBy() != mXqqContext.getId()) {
                missionHolder.mAssignBy.setText(mXqqContext.isMale() ? R.string.assign_by_mother : R.string.assign_by_father);
                missionHolder.mAssignBy.setCompoundDrawables(UIUtils.getDrawable(mXqqContext.isMale() ? R.drawable.mission_assigned_by_mother : R.drawable.mission_assigned_by_father), null, null, null);
            } else {
                missionHolder.mAssignBy.setText(mXqqContext.isMale() ? R.string.assign_by_father : R.string.assign_by_mother);
                missionHolder.mAssignBy.setCompoundDrawables(UIUtils.getDrawable(mXqqContext.isMale() ? R.drawable.mission_assigned_by_father : R.drawable.mission_assigned_by_mother), null, null, null);
            }
        }
    }

    /**
     * One holder serves tap, long press and menu-item clicks, and each handler reads the row's
     * item from getAdapterPosition at the time of the event.
     */
    public class MissionHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener, View.OnClickListener {

        XqqImageView mImageView;
        View mFinishMask;
        TextView mCourseName;
        TextView mSuiteCourseName;
        TextView mAssignTo;
        TextView mAssignBy;

        public MissionHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // Registering on the item view makes a long press call onCreateContextMenu to build
            // the menu.
            itemView.setOnCreateContextMenuListener(this);
            mImageView = itemView.findViewById(R.id.img);
            mFinishMask = itemView.findViewById(R.id.finish_mask);
            mCourseName = itemView.findViewById(R.id.course_name);
            mSuiteCourseName = itemView.findViewById(R.id.suite_course_name);
            mAssignTo = itemView.findViewById(R.id.assign_to);
            mAssignBy = itemView.findViewById(R.id.assign_by);

        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            MissionListItem item = getItemWithHeader(getAdapterPosition());
            // Rows with no task get an empty menu, and finished tasks return before any entry is
            // added.
            if (item.getTask() != null) {
                if (item.getTask().getTaskStatus() == TaskStatus.FINISHED) {
                    return;
                }
                // Both times are reduced to seconds; today is DateUtils.changeToOnTime of the
                // current time, and it is compared with the CLICK_TIME kept by CalendarAdapter.
                long clickTime = CalendarAdapter.CLICK_TIME / 1000;
                long today = DateUtils.changeToOnTime(System.currentTimeMillis()) / 1000;
                // Mark finished is offered only when the click time is today or earlier, and
                // reassignment only when it is today or later and couple info exists; on today
                // itself both entries appear.
                if (clickTime <= today) {
                    contextMenu.add(UIUtils.getString(R.string.mark_finish)).setOnMenuItemClickListener(this);
                }
                XqqContext context = XqqContext.context();
                if(clickTime >= today && context.getCoupleInfo() != null) {
                    // The entry names the party the task would move to: a male viewer who holds
                    // the task sees assign_to_mother.
                    if (item.getTask().getAssignTo() == context.getId()) {
                        contextMenu.add(context.isMale() ? R.string.assign_to_mother : R.string.assign_to_father).setOnMenuItemClickListener(this);
                    } else {
                        contextMenu.add(context.isMale() ? R.string.assign_to_father : R.string.assign_to_mother).setOnMenuItemClickListener(this);
                    }
                }
            }
        }

        @Override
        public boolean onMenuItemClick(final MenuItem menuItem) {
            // Entries are told apart by their title: any title other than the mark_finish text is
            // handled as a reassignment.
            String item = (String) menuItem.getTitle();
            final MissionListItem listItem = getItemWithHeader(getAdapterPosition());
            if (item.equals(UIUtils.getString(R.string.mark_finish))) {
                Context context = itemView.getContext();
                UmengClickUtils.click("HOME_WEEK_FINISH");
                // MarkFinishActivity takes no date; it opens on today.
                context.startActivity(MarkFinishActivity.newIntent(context, listItem.getTask().getCourseId(), listItem.getTask().getSuitCourseId(), listItem.getTask().getId(), null));
            } else {
                // 重新分配任务
                XqqContext context = XqqContext.context();
                // The new assignee is the opposite of the current one: if the viewer holds the
                // task, it goes to the couple partner's id; otherwise it comes back to the viewer.
                // Couple info is present here because the menu adds this entry only when it
                // exists.
                final int assignToId;
                if (context.getId() == listItem.getTask().getAssignTo()) {
                    assignToId = context.getCoupleInfo().getId();
                } else {
                    assignToId = context.getId();
                }
                UmengClickUtils.click("HOME_WEEK_ASSIGN");
                mService.assignTask(listItem.getTask().getId(), assignToId)
                        .enqueue(new ApiCallback<GenericResult>() {
                            @Override
                            protected void onSuccess(GenericResult genericResult) {
                                super.onSuccess(genericResult);
                                // A non-zero code is passed to the callback's onFailure, leaving
                                // the local task unchanged.
                                if (genericResult.getCode() == 0) {
                                    // Updating the local item, the viewer now being its assigner,
                                    // and rebinding shows the new assignee without reloading the list.
                                    listItem.getTask().setAssignTo(assignToId);
                                    listItem.getTask().setAssignBy(mXqqContext.getId());
                                    ToastUtil.getInstance().showToast(R.string.assign_success);
                                    if (listItem.getTask().getAssignBy() != mXqqContext.getId()) {
                                        mAssignBy.setText(mXqqContext.isMale() ? R.string.assign_by_mother : R.string.assign_by_father);
                                        mAssignBy.setCompoundDrawables(UIUtils.getDrawable(mXqqContext.isMale() ? R.drawable.mission_assigned_by_mother : R.drawable.mission_assigned_by_father), null, null, null);
                                    } else {
                                        mAssignBy.setText(mXqqContext.isMale() ? R.string.assign_by_father : R.string.assign_by_mother);
                                        mAssignBy.setCompoundDrawables(UIUtils.getDrawable(mXqqContext.isMale() ? R.drawable.mission_assigned_by_father : R.drawable.mission_assigned_by_mother), null, null, null);
                                    }
                                    // Rebinds all rows, which reruns onBindViewHolder and rewrites
                                    // both labels from the updated task.
                                    notifyDataSetChanged();
                                } else {
                                    onFailure(genericResult);
                                }
                            }
                        });
            }
            // Returning true consumes the click for every entry.
            return true;
        }

        @Override
        public void onClick(View v) {
            // Taps during removal or before layout report NO_POSITION and are dropped.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                UmengClickUtils.click("HOME_WEEK_CLICK");
                Context context = v.getContext();
                MissionListItem item = getItem(getAdapterPosition());
                // Suites open by id with 0 as the second argument; single courses also pass their
                // suite id.
                if (item.getCourseType() == CourseType.SUITE) {
                    context.startActivity(CourseDetailActivity.newIntent(context, 0, item.getId()));
                } else {
                    context.startActivity(CourseDetailActivity.getIntent(v.getContext(), item.getId(), item.getSuiteId()));
                }
            }
        }
    }

}
