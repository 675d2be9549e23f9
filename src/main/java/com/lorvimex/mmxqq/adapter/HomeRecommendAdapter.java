/*
 * Lists recommended courses on the home screen, with an image row for suite courses and a text row
 * for other courses. The layout resource id doubles as the view type, so onCreateViewHolder
 * inflates whatever id getItemViewType returned and picks the holder by comparing it with the
 * image layout. Binding fills the image, task marker and a nested horizontal tag strip, plus name,
 * subtitle and duration for text rows. Every row click reports the same analytics event and opens
 * either the suite screen or course detail for the item's id.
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

public class HomeRecommendAdapter extends ArrayRecyclerAdapter<CourseListItem, RecyclerView.ViewHolder> {

    @Override
    public int getItemViewType(int position) {
        // SUITE courses map to the image layout; any other type, including an unrecognised one,
        // maps to the text layout.
        CourseListItem item = getItem(position);
        if (item.getCourseType() == CourseType.SUITE) {
            return R.layout.item_home_recommend_image;
        } else {
            return R.layout.item_home_recommend_text;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the image layout is treated as the text layout.
        if (viewType == R.layout.item_home_recommend_image) {
            return new CourseImageHolder(LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false));
        } else {
            return new CourseTextHolder(LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CourseListItem item = getItem(position);
        // Each holder type only comes from its own layout, so the cast matches the item's row
        // kind.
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
            // Clearing before adding keeps a recycled holder from showing the previous course's
            // tags.
            holder.mTagAdapter.clear();
            holder.mTagAdapter.addAll(tags);
            holder.mTagsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            // A null or empty tag list hides the strip, so it takes no space.
            holder.mTagsRecyclerView.setVisibility(View.GONE);
        }
        holder.mAdded.setVisibility(item.isHasTask() ? View.VISIBLE : View.GONE);
    }

    private void bindTextHolder(CourseTextHolder holder, CourseListItem item) {
        // Text rows use the share picture at mini size instead of the list picture.
        ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
            .setTarget(holder.mImg).setUri(PictureUtils.getPictureAccessUrl(item.getSharePictureUuid(), PictureSize.MINI)));
        // The marker is set both ways because a recycled view may still show it from another
        // course.
        holder.mAdded.setVisibility(item.isHasTask() ? View.VISIBLE : View.GONE);
        holder.mCourseName.setText(item.getCourseName());
        holder.mSubTitle.setText(item.getSubTitle());
        // The subtitle line collapses when the subtitle is empty or null.
        holder.mSubTitle.setVisibility(TextUtils.isEmpty(item.getSubTitle()) ? View.GONE : View.VISIBLE);
        // The duration is turned into a string and passed as the first argument of the
        // minute-format resource.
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
     * Holder for suite rows; its tag adapter and horizontal layout manager are made once and
     * reused for every bound item.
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
            mTagsRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            mTagAdapter = new CourseListTagAdapter();
            mTagsRecyclerView.setAdapter(mTagAdapter);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder no longer maps to an item, such as after removal before
            // the next layout, so the click is dropped instead of reading a missing item.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            UmengClickUtils.click("HOME_PLAN_RECOMMEND");
            Context context = v.getContext();
            // The item is read from the outer adapter at click time, so the id follows the current
            // data even if positions shifted since binding.
            context.startActivity(SuiteCourseFragment.newIntent(context, getItem(getAdapterPosition()).getId()));
        }
    }

    /**
     * Holder for non-suite rows with thumbnail, task marker, name, subtitle, duration and tags.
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
            UmengClickUtils.click("HOME_PLAN_RECOMMEND");
            Context context = v.getContext();
            CourseListItem item = getItem(getAdapterPosition());
            // Opens course detail for the item's id, with 0 as the third argument.
            context.startActivity(CourseDetailActivity.newIntent(context, item.getId(), 0));
        }
    }
}
