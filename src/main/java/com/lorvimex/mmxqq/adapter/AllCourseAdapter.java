/*
 * Shows two course lists, recommended and more, each as a single row that hosts its own nested
 * vertical RecyclerView backed by a CourseListAdapter. The outer adapter owns both lists and
 * counts one row per non-empty list. On bind it copies the matching list into the nested adapter.
 * Adding to either list, or clearing both, refreshes the whole outer list.
 */
package com.lorvimex.mmxqq.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.model.CourseListItem;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.widget.RecyclerDivider;

import java.util.ArrayList;
import java.util.List;

public class AllCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids. The recommended row exists only at position 0, and only when its list has
     * items.
     */
    private final int TYPE_RECOMMEND = 0;
    private final int TYPE_MORE      = 1;

    private List<CourseListItem> mRecommendList;
    private List<CourseListItem> mMoreList;

    public AllCourseAdapter() {
        mRecommendList = new ArrayList<>();
        mMoreList = new ArrayList<>();
    }

    /**
     * Ignores null, appends the items and redraws every row; an empty list still triggers a
     * redraw.
     */
    public void addRecommendList(List<CourseListItem> list) {
        if (list != null) {
            mRecommendList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void addMoreList(List<CourseListItem> list) {
        if (list != null) {
            mMoreList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearAll() {
        mRecommendList.clear();
        mMoreList.clear();
        notifyDataSetChanged();
    }

    @Override public int getItemViewType(int position) {
        // With recommendations, position 0 is the recommended row and 1 is the more row; without
        // them, the only row, at 0, is the more row.
        if (position == 0 && !mRecommendList.isEmpty()) {
            return TYPE_RECOMMEND;
        }
        return TYPE_MORE;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_RECOMMEND) {
            return new RecommendHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_holder, parent, false));
        }
        return new MoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_holder, parent, false));
    }

    /**
     * One row per non-empty list, so the count is 0, 1 or 2 however many courses there are.
     */
    @Override public int getItemCount() {
        int size = 0;
        if (!mRecommendList.isEmpty())
            size += 1;
        if (!mMoreList.isEmpty())
            size += 1;
        return size;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind empties the nested adapter and refills it from the outer list, so the nested
        // row shows the full current list. The spacer above the more section shows only when a
        // recommended section sits above it.
        if (holder instanceof RecommendHolder) {
            ((RecommendHolder) holder).mAdapter.clear();
            ((RecommendHolder) holder).mAdapter.addAll(mRecommendList);
        } else if (holder instanceof MoreHolder) {
            ((MoreHolder) holder).mMargin.setVisibility(mRecommendList.isEmpty() ? View.GONE : View.VISIBLE);
            ((MoreHolder) holder).mAdapter.clear();
            ((MoreHolder) holder).mAdapter.addAll(mMoreList);
        }
    }

    private class RecommendHolder extends RecyclerView.ViewHolder {
        CourseListAdapter mAdapter;

        public RecommendHolder(View itemView) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // Each nested list is set up once per holder, with a c9 divider 10dp thick.
            recyclerView.addItemDecoration(new RecyclerDivider().setColor(UIUtils.getColor(R.color.c9)).setSize(UIUtils
                    .dip2px(10)));

            // The recommended section's nested adapter is built with the true flag; the more
            // section's uses the no-argument constructor.
            mAdapter = new CourseListAdapter(true);
            recyclerView.setAdapter(mAdapter);
        }
    }

    private class MoreHolder extends RecyclerView.ViewHolder {
        View mMargin;
        CourseListAdapter mAdapter;

        public MoreHolder(View itemView) {
            super(itemView);
            mMargin = itemView.findViewById(R.id.margin);
            RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            recyclerView.addItemDecoration(new RecyclerDivider().setColor(UIUtils.getColor(R.color.c9)).setSize(UIUtils
                    .dip2px(10)));

            mAdapter = new CourseListAdapter();
            recyclerView.setAdapter(mAdapter);
        }
    }
}
