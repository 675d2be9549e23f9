/*
 * Shows a course's task history as a timeline. Each row has connector lines, the completion date,
 * a run number that counts down and who finished that run. The first row drops its top line and
 * the last row its bottom line. Tapping a row opens the detail screen for that history record's
 * id. The current user's id and gender come from XqqContext and are used to label the finisher.
 */
package com.lorvimex.mmxqq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.model.TaskHistory;
import com.lorvimex.mmxqq.mvp.accompanyRecordDetail.AccompanyRecordDetailActivity;
import com.lorvimex.mmxqq.utils.DateUtils;

import java.text.MessageFormat;

public class CourseDetailAdapter extends ArrayRecyclerAdapter<TaskHistory, CourseDetailAdapter.ItemHolder> {

    @Override public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(getLayoutInflater(parent.getContext()).inflate(R.layout.item_course_detail, parent, false));
    }

    @Override public void onBindViewHolder(ItemHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Both lines are reset to visible first because holders are recycled; in a one-item list
        // both end up hidden.
        holder.mTopLine.setVisibility(View.VISIBLE);
        holder.mBottomLine.setVisibility(View.VISIBLE);
        if (position == 0) {
            holder.mTopLine.setVisibility(View.GONE);
        }
        if (position == getItemCount() - 1) {
            holder.mBottomLine.setVisibility(View.GONE);
        }
        Context mContext = holder.itemView.getContext();
        TaskHistory item = getItem(position);
        holder.mProgress.setText(DateUtils.formatTime(DateUtils.MM_DD, item.getCompletionDate()));
        // Numbering counts down. With 5 items, position 0 shows 5 and position 4 shows 1, so the
        // first row carries the highest number.
        holder.mTime.setText(MessageFormat.format(mContext.getString(R.string.task_history_list_times_format),
                String.valueOf(getItemCount() - position)));
        // A finisher id of 0 hides the label.
        if (item.getCompletedBy() == 0) {
            holder.mMissionType.setVisibility(View.GONE);
        } else {
            XqqContext xqqContext = XqqContext.context();
            // The label names a parent. The user's own finish reads father for a male user and
            // mother otherwise; anyone else's finish reads the opposite.
            if (item.getCompletedBy() == xqqContext.getId()) {
                holder.mMissionType.setText(xqqContext.isMale() ? R.string.father_finish : R.string.mother_finish);
            } else {
                holder.mMissionType.setText(xqqContext.isMale() ? R.string.mother_finish : R.string.father_finish);
            }
            holder.mMissionType.setVisibility(View.VISIBLE);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View mTopLine;
        TextView mProgress;
        View mBottomLine;
        TextView mCourseName;
        TextView mMissionType;

        TextView mTime;

        public ItemHolder(View itemView) {
            super(itemView);
            mTopLine = itemView.findViewById(R.id.top_line);
            mProgress = itemView.findViewById(R.id.progress);
            mBottomLine = itemView.findViewById(R.id.bottom_line);
            mTime = itemView.findViewById(R.id.time);
            mCourseName = itemView.findViewById(R.id.course_name);
            mMissionType = itemView.findViewById(R.id.mission_type);
            itemView.setOnClickListener(this);
        }

        @Override public void onClick(View v) {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                Context context = v.getContext();
                // The item is looked up with the header offset applied before its id is read.
                context.startActivity(AccompanyRecordDetailActivity.newIntent(context, getItemWithHeader(getAdapterPosition())
                        .getId()));
            }
        }
    }
}
