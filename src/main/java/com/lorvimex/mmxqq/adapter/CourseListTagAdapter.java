/*
 * Shows a course's tags as a row of text views, one tag's display value in each view. The layout
 * depends on whether the list sits in a course list or on a suite-course screen.
 */
package com.lorvimex.mmxqq.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.model.TagItem;

public class CourseListTagAdapter extends ArrayRecyclerAdapter<TagItem, CourseListTagAdapter.ItemViewHolder> {
    private boolean isInCourseList = false;

    public CourseListTagAdapter(boolean isInCourseList) {
        this.isInCourseList = isInCourseList;
    }

    public CourseListTagAdapter() {
        // With no argument the course-list tag layout is used, as both course adapters in this
        // package do.
        this(true);
    }

    @Override
    public CourseListTagAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(getLayoutInflater(parent.getContext())
            .inflate(isInCourseList ? R.layout.item_course_list_tag : R.layout.item_suite_course_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(CourseListTagAdapter.ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ((TextView) holder.itemView).setText(getItem(position).getDisplayValue());
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
