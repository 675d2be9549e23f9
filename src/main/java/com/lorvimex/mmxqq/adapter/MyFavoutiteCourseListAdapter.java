/*
 * Lists courses in two layouts chosen by course type: suites appear as a picture card, and single
 * courses as a text row with name, suite name and duration. getItemViewType picks the layout, and
 * onBindViewHolder fills the holder after checking its class. Each holder handles its own taps by
 * logging a click event and opening the course detail screen. The event names differ from the main
 * page adapter's, although the layouts are the same.
 */
package com.lorvimex.mmxqq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.dataType.CourseType;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.model.CourseListItem;
import com.lorvimex.mmxqq.mvp.courseDetail.CourseDetailActivity;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;

import java.text.MessageFormat;

public class MyFavoutiteCourseListAdapter extends ArrayRecyclerAdapter<CourseListItem, RecyclerView.ViewHolder> {

    /**
     * SUITE items map to TYPE_IMAGE, and all other course types map to TYPE_TEXT.
     */
    private final int TYPE_IMAGE = 0;
    private final int TYPE_TEXT = 1;

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getCourseType() == CourseType.SUITE ? TYPE_IMAGE : TYPE_TEXT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return type == TYPE_IMAGE ?
                new CourseImageHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main_course_holder_img, viewGroup, false)) :
                new CourseTextHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_course_holder_text, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CourseListItem item = getItem(position);
        // The holder class decides the binding, matching the holder that onCreateViewHolder
        // created for this row's type; the text branch writes the three text views directly.
        if (holder instanceof CourseImageHolder) {
            bindImageHolder((CourseImageHolder) holder, item);
        } else if (holder instanceof CourseTextHolder) {
            ((CourseTextHolder) holder).mCourseName.setText(item.getCourseName());
            ((CourseTextHolder) holder).mSuiteName.setText(item.getSuiteName());
            ((CourseTextHolder) holder).mDuration.setText(MessageFormat.format(holder.itemView.getContext().getString(R.string.duration_format_minute), String.valueOf(item.getDuration())));
        }
    }

    private void bindImageHolder(CourseImageHolder holder, CourseListItem item) {
        // The MEDIUM list picture loads into the whole item view; no placeholder or scale type is
        // set here, unlike the main page adapter.
        ImageLoaderFactory.getInstance()
                .loadImage(new ImageLoader()
                        .setUri(PictureUtils.getPictureAccessUrl(item.getListPictureUuid(), PictureSize.MEDIUM))
                        .setTarget(holder.itemView));
    }

    /**
     * Plain view container for text rows; the adapter sets its text views, and the holder only
     * reacts to taps.
     */
    private class CourseTextHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mCourseName;
        private TextView mSuiteName;
        private TextView mDuration;

        public CourseTextHolder(View itemView) {
            super(itemView);
            mCourseName = itemView.findViewById(R.id.course_name);
            mSuiteName = itemView.findViewById(R.id.suite_name);
            mDuration = itemView.findViewById(R.id.duration);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row was removed or is waiting for layout, so the tap is
            // ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                UmengClickUtils.click("COURSELIST_COLLECTION_SINGLE");
                Context mContext = v.getContext();
                CourseListItem item = getItem(getAdapterPosition());
                // Single courses open with their own id and the id of their suite.
                mContext.startActivity(CourseDetailActivity.getIntent(mContext, item.getId(), item.getSuiteId()));
            }
        }
    }

    private class CourseImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CourseImageHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                UmengClickUtils.click("COURSELIST_COLLECTION_SERIES");
                Context mContext = v.getContext();
                // Suites open by id alone, with 0 as the second argument.
                mContext.startActivity(CourseDetailActivity.newIntent(mContext, 0, getItem(getAdapterPosition()).getId()));
            }
        }
    }
}
