/*
 * Renders completed log items as cards grouped under date headings, and opens a detail screen when
 * a card is tapped. Binding compares each item's completion date with the previous item's to
 * decide whether to show a heading. It then loads the course's share picture and fills in the
 * suite and course titles, a replied marker and a partner-finished label. The XqqContext singleton
 * supplies the user's gender and partner info. The holder's click handler reads the item again by
 * adapter position to get its id.
 */
package com.lorvimex.mmxqq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.dataType.ReplyStatus;
import com.lorvimex.mmxqq.model.CourseListItem;
import com.lorvimex.mmxqq.model.LogListDataLogItem;
import com.lorvimex.mmxqq.mvp.accompanyRecordDetail.AccompanyRecordDetailActivity;
import com.lorvimex.mmxqq.utils.DateUtils;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;

public class AccompanyRecordListAdapter extends ArrayRecyclerAdapter<LogListDataLogItem, AccompanyRecordListAdapter
        .ViewHolder> {
    /**
     * Fetched once when the adapter is built, then read on every bind for the partner's id and the
     * user's gender.
     */
    private XqqContext mXqqContext = XqqContext.context();

    @Override public AccompanyRecordListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base helper falls back to LayoutInflater.from when no inflater is set; passing false
        // leaves attaching the row to RecyclerView.
        return new ViewHolder(getLayoutInflater(parent.getContext()).inflate(R.layout.item_accompany_record_list,
                parent, false));
    }

    @Override public void onBindViewHolder(AccompanyRecordListAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        LogListDataLogItem item = getItem(position);
        // A date heading and separator appear only on the first row of each run of equal
        // completion dates, so rows with the same date must sit next to each other, and position 0
        // always gets a heading. Example: dates A, A, B show a heading at 0, none at 1 and one at
        // 2. Both branches set visibility because holders are recycled.
        if (position != 0 && item.getCompletionDate() == getItem(position - 1).getCompletionDate()) {
            holder.mDate.setVisibility(View.GONE);
            holder.mLine.setVisibility(View.GONE);
        } else {
            holder.mDate.setVisibility(View.VISIBLE);
            holder.mDate.setText(DateUtils.formatTime(DateUtils.YEAR_MONTH_DAY_ZH, item.getCompletionDate()));
            holder.mLine.setVisibility(View.VISIBLE);
        }
        CourseListItem courseListItem = item.getCourse();
        ImageLoaderFactory.getInstance().loadImage(new ImageLoader().setTarget(holder.mImg)
                .setUri(PictureUtils.getPictureAccessUrl(courseListItem.getSharePictureUuid(), PictureSize.MINI)));
        // With no suite name, the course name takes the title slot and the second line is hidden;
        // otherwise the suite is the title and the course name is the subtitle.
        if (TextUtils.isEmpty(courseListItem.getSuiteName())) {
            holder.mSuiteName.setText(courseListItem.getCourseName());
            holder.mCourseName.setVisibility(View.GONE);
        } else {
            holder.mSuiteName.setText(courseListItem.getSuiteName());
            holder.mCourseName.setVisibility(View.VISIBLE);
            holder.mCourseName.setText(courseListItem.getCourseName());
        }
        // The status marker shows only for items whose status is REPLIED.
        holder.mStatus.setVisibility(ReplyStatus.REPLIED == item.getStatus() ? View.VISIBLE : View.GONE);
        // Only items finished by the partner get a label. It names the other parent (mother for a
        // male user, father otherwise) with a matching drawable; items finished by the user, or
        // shown when there is no partner info, get none.
        if (mXqqContext.getCoupleInfo() != null && mXqqContext.getCoupleInfo().getId() == item.getCompletedBy()) {
            holder.mCompletedBy.setVisibility(View.VISIBLE);
            holder.mCompletedBy.setText(mXqqContext.isMale() ? R.string.mother_finish : R.string.father_finish);
            holder.mCompletedBy.setCompoundDrawables(UIUtils.getDrawable(mXqqContext.isMale() ? R.drawable
                    .mission_assigned_by_mother : R.drawable.mission_assigned_by_father), null, null, null);
        } else {
            holder.mCompletedBy.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row's views and handles taps on the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mDate;
        private View     mLine;
        private View     mImg;
        private TextView mSuiteName;
        private TextView mCourseName;
        private View     mStatus;
        private TextView mCompletedBy;

        public ViewHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mDate = itemView.findViewById(R.id.date);
            mLine = itemView.findViewById(R.id.line);
            mImg = itemView.findViewById(R.id.img);
            mSuiteName = itemView.findViewById(R.id.suite_name);
            mCourseName = itemView.findViewById(R.id.course_name);
            mStatus = itemView.findViewById(R.id.status);
            mCompletedBy = itemView.findViewById(R.id.completed_by);
        }

        @Override public void onClick(View v) {
            // NO_POSITION is -1, which is what the holder reports when it is no longer bound to a
            // position. Such clicks are dropped.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                // Logs the tap under this event key before opening the detail screen for the
                // tapped item's id.
                UmengClickUtils.click("ME_TASKRECORD_LIST");
                Context context = v.getContext();
                context.startActivity(AccompanyRecordDetailActivity.newIntent(context, getItem(getAdapterPosition()).getId()));
            }
        }
    }
}
