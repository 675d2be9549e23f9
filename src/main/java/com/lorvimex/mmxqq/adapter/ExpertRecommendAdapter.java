/*
 * Shows a list of recommended courses in two layouts chosen by course type: suite courses get a
 * large list picture, and other courses get a small picture with course name, suite name and
 * duration. getItemViewType returns the layout resource id itself as the view type, so
 * onCreateViewHolder can inflate it directly and pick the holder class from it. Binding goes
 * through the holder's onBind. There the base class shows the section title only on the first row,
 * and subclasses add their own content. A tap on any row logs a click event and opens the course
 * detail screen, with a different intent for suites and for single courses.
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
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.widget.XqqImageView;

import java.text.MessageFormat;

public class ExpertRecommendAdapter extends ArrayRecyclerAdapter<CourseListItem, ExpertRecommendAdapter.ItemViewHolder> {

    public ExpertRecommendAdapter() {
    }

    @Override
    public int getItemViewType(int position) {
        // Using the layout id as the view type keeps type and layout in one value; for example, a
        // SUITE item yields item_mission_expert_recommend_image, which onCreateViewHolder inflates
        // as an ImageViewHolder.
        return getItem(position).getCourseType() == CourseType.SUITE ?
                R.layout.item_mission_expert_recommend_image : R.layout.item_mission_expert_recommend_text;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any view type other than the image layout falls to TextViewHolder, and the same id is
        // passed to inflate, so both branches rely on getItemViewType returning a layout resource.
        return viewType == R.layout.item_mission_expert_recommend_image ?
                new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false)) :
                new TextViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The base adapter's binding runs first; holder.onBind then dispatches to the subclass for
        // this row's layout.
        super.onBindViewHolder(holder, position);
        CourseListItem item = getItem(position);
        holder.onBind(item, position);
    }

    /**
     * Base holder for both layouts: it owns click handling and the title header, so both layouts
     * need a view with id title.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View mTitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mTitle = itemView.findViewById(R.id.title);
        }

        public void onBind(CourseListItem item, int position) {
            // Only position 0 shows the title, so the header appears once above the list; because
            // visibility is set on every bind, a recycled first-row holder is reset to GONE
            // elsewhere.
            mTitle.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // A holder whose row was removed or not yet laid out reports NO_POSITION; skipping it
            // avoids calling getItem with -1.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                UmengClickUtils.click("HOME_EXPERT_CLICK");
                Context context = v.getContext();
                CourseListItem courseListItem = getItem(this.getAdapterPosition());
                // Suites open by their own id with 0 as the second argument, while single courses
                // pass their id together with the id of their suite.
                if (courseListItem.getCourseType() == CourseType.SUITE) {
                    context.startActivity(CourseDetailActivity.newIntent(context, 0, courseListItem.getId()));
                } else {
                    context.startActivity(CourseDetailActivity.getIntent(v.getContext(), courseListItem.getId(), courseListItem.getSuiteId()));
                }
            }
        }
    }

    public class TextViewHolder extends ItemViewHolder {

        private XqqImageView mImageView;
        private View mFinishMask;
        private TextView mCourseName;
        private TextView mSuiteCourseName;
        private TextView mDuration;

        public TextViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.img);
            mFinishMask = itemView.findViewById(R.id.finish_mask);
            mCourseName = itemView.findViewById(R.id.course_name);
            mSuiteCourseName = itemView.findViewById(R.id.suite_course_name);
            mDuration = itemView.findViewById(R.id.duration);
        }

        @Override
        public void onBind(CourseListItem item, int position) {
            super.onBind(item, position);
            ImageLoaderFactory.getInstance()
                    .loadImage(new ImageLoader().setUri(PictureUtils.getPictureAccessUrl(item.getPictureUuid(), PictureSize.MINI)).setTarget(mImageView));
            // The finish mask is hidden on every bind, so a recycled view never keeps it showing.
            mFinishMask.setVisibility(View.GONE);
            mCourseName.setText(item.getCourseName());
            mSuiteCourseName.setText(item.getSuiteName());
            // Duration is passed as a String into the duration_format_minute pattern, so a
            // duration of 1500 appears as "1500" rather than being grouped or localised by
            // MessageFormat.
            mDuration.setText(MessageFormat.format(UIUtils.getString(R.string.duration_format_minute), String.valueOf(item.getDuration())));
        }
    }

    public class ImageViewHolder extends ItemViewHolder {

        private XqqImageView mImageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.img);
        }

        @Override
        public void onBind(CourseListItem item, int position) {
            super.onBind(item, position);
            // Suite rows use the list picture at MEDIUM size with a placeholder drawable until
            // loading ends, unlike text rows, which use the plain picture at MINI size.
            ImageLoaderFactory.getInstance()
                    .loadImage(new ImageLoader().setHolderId(R.drawable.holder_71_18)
                            .setUri(PictureUtils.getPictureAccessUrl(item.getListPictureUuid(), PictureSize.MEDIUM))
                            .setTarget(mImageView));
        }

    }
}
