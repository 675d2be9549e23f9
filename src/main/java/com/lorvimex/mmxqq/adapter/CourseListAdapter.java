/*
 * Shows a list of courses in a RecyclerView, with a wide picture row for suite courses and a text
 * row for every other course type. getItemViewType picks the row kind, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder sends the item to the bind method for that holder.
 * Each holder owns a nested horizontal tag list and a click handler that logs an analytics event
 * and opens either the suite screen or the course detail screen. The inner holders read the outer
 * adapter's items and its expert-recommend flag.
 */
package com.lorvimex.mmxqq.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.dataType.CourseType;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.model.CourseListItem;
import com.lorvimex.mmxqq.model.TagItem;
import com.lorvimex.mmxqq.mvp.courseDetail.CourseDetailActivity;
import com.lorvimex.mmxqq.mvp.suiteCourse.SuiteCourseFragment;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.widget.XqqImageView;

import java.text.MessageFormat;
import java.util.List;

public class CourseListAdapter extends ArrayRecyclerAdapter<CourseListItem, RecyclerView.ViewHolder> {

    private final int TYPE_IMAGE = 0;
    private final int TYPE_TEXT = 1;
    /**
     * Set once in the constructor; it only picks which analytics event name a row click reports.
     */
    private boolean isExpertRecommend = false;  //专家推荐

    public CourseListAdapter(boolean isExpertRecommend){
        this.isExpertRecommend = isExpertRecommend;
    }

    /**
     * Defaults to the non-expert case, so clicks report the more-courses event.
     */
    public CourseListAdapter() {
        this(false);
    }

    @Override
    public int getItemViewType(int position) {
        // Only a SUITE course gets the image row; any other course type, including an unrecognised
        // one, falls to the text row.
        CourseListItem item = getItem(position);
        if (item.getCourseType() == CourseType.SUITE) {
            return TYPE_IMAGE;
        } else {
            return TYPE_TEXT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_IMAGE) {
            return new CourseImageHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_course_holder_img, parent, false));
        } else {
            return new CourseTextHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_course_holder_text, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CourseListItem item = getItem(position);
        // The instanceof checks follow the view type from getItemViewType, so each item reaches
        // the bind method for the layout it was inflated with.
        if (holder instanceof CourseImageHolder) {
            bindImageHolder((CourseImageHolder) holder, item);
        } else if (holder instanceof CourseTextHolder) {
            bindTextHolder((CourseTextHolder) holder, item);
        }
    }

    private void bindImageHolder(CourseImageHolder holder, CourseListItem item) {
        // Image rows load the list-picture UUID at medium size, with an aspect ratio of 2.5 passed
        // to the loader.
        ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
            .setAspectRatio(2.5f).setUri(PictureUtils.getPictureAccessUrl(item.getListPictureUuid(), PictureSize.MEDIUM))
            .setTarget(holder.mImg));
        List<TagItem> tags = item.getTags();
        if (tags != null && !tags.isEmpty()) {
            // Holders are recycled across items, so the tag list is emptied before refilling;
            // without clear, tags from the previously bound course would remain.
            holder.mTagAdapter.clear();
            holder.mTagAdapter.addAll(tags);
            holder.mTagsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            // A null or empty tag list hides the strip with GONE, so it takes no space in the row.
            holder.mTagsRecyclerView.setVisibility(View.GONE);
        }
        // The marker is set both ways because a recycled view may still be visible from an earlier
        // item that had a task.
        holder.mAdded.setVisibility(item.isHasTask() ? View.VISIBLE : View.GONE);
    }

    private void bindTextHolder(CourseTextHolder holder, CourseListItem item) {
        // Text rows use the share-picture UUID at mini size, unlike image rows, which use the list
        // picture.
        ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
            .setTarget(holder.mImg).setUri(PictureUtils.getPictureAccessUrl(item.getSharePictureUuid(), PictureSize.MINI)));
        holder.mAdded.setVisibility(item.isHasTask() ? View.VISIBLE : View.GONE);
        holder.mCourseName.setText(item.getCourseName());
        holder.mSubTitle.setText(item.getSubTitle());
        // An empty or null subtitle hides the line, so the title is not followed by a blank row.
        holder.mSubTitle.setVisibility(TextUtils.isEmpty(item.getSubTitle()) ? View.GONE : View.VISIBLE);
        // The duration number is turned into a string and passed as the first argument of the
        // minute-format resource through MessageFormat, so a duration of 15 is filled in as "15".
        holder.mDuration.setText(MessageFormat.format(
            holder.itemView.getContext().getString(R.string.duration_format_minute), String.valueOf(item.getDuration())));
        List<TagItem> tags = item.getTags();
        if (tags != null && !tags.isEmpty()) {
            holder.mTagAdapter.clear();
            holder.mTagAdapter.addAll(tags);
            holder.mTagsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            holder.mTagsRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for suite-course rows: a wide image, a task marker and a horizontal tag strip with
     * its own adapter.
     */
    private class CourseImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private XqqImageView mImg;

        private View mAdded;

        private RecyclerView mTagsRecyclerView;

        private CourseListTagAdapter mTagAdapter;

        public CourseImageHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mImg = itemView.findViewById(R.id.img);
            mAdded = itemView.findViewById(R.id.added);
            mTagsRecyclerView = itemView.findViewById(R.id.tags_recycler_view);
            // Each holder builds its layout manager and tag adapter once, so binding only swaps
            // the tag data.
            mTagsRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            mTagAdapter = new CourseListTagAdapter();
            mTagsRecyclerView.setAdapter(mTagAdapter);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION when the holder no longer maps to an item, such as after
            // removal before the next layout; reading the item then would fail, so the click is
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            UmengClickUtils.click(isExpertRecommend ? "COURSELIST_COURSE_EXPERT" : "COURSELIST_COURSE_MORE");
            Context context = v.getContext();
            // Suite courses open through the intent that SuiteCourseFragment builds from the
            // course id.
            context.startActivity(SuiteCourseFragment.newIntent(context, getItem(getAdapterPosition()).getId()));
        }
    }

    /**
     * Holder for non-suite rows, showing thumbnail, task marker, name, subtitle, duration and
     * tags.
     */
    private class CourseTextHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View mImg;

        private View mAdded;

        private TextView mCourseName;

        private TextView mSubTitle;

        private TextView mDuration;

        private RecyclerView mTagsRecyclerView;

        private CourseListTagAdapter mTagAdapter;

        public CourseTextHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.img);
            mAdded = itemView.findViewById(R.id.added);
            mCourseName = itemView.findViewById(R.id.course_name);
            mSubTitle = itemView.findViewById(R.id.subtitle);
            mDuration = itemView.findViewById(R.id.duration);
            mTagsRecyclerView = itemView.findViewById(R.id.tags_recycler_view);
            mTagsRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            mTagAdapter = new CourseListTagAdapter();
            mTagsRecyclerView.setAdapter(mTagAdapter);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            UmengClickUtils.click(isExpertRecommend ? "COURSELIST_COURSE_EXPERT" : "COURSELIST_COURSE_MORE");
            Context context = v.getContext();
            CourseListItem item = getItem(getAdapterPosition());
            // Opens course detail for the item's id, passing 0 as the third argument.
            context.startActivity(CourseDetailActivity.newIntent(context, item.getId(), 0));
        }
    }
}
