/*
 * Home screen list with at most two rows, each holding its own nested RecyclerView: recommended
 * courses shown by a HomeRecommendAdapter and pending plans shown by a PendingPlanAdapter. update
 * replaces both lists and redraws everything, and each row, when bound, clears its inner adapter
 * and refills it from the current list. When the pending list is null or empty only the recommend
 * row is shown.
 */
package com.lorvimex.mmxqq.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.model.CourseListItem;
import com.lorvimex.mmxqq.model.PendingPlansItemModel;
import com.lorvimex.mmxqq.mvp.courseList.CourseListFragment;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.widget.RecyclerDivider;

import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PendingPlansItemModel> mPendingPlans;
    private List<CourseListItem> mRecommends;

    public void update(List<PendingPlansItemModel> pendingPlans, List<CourseListItem> recommends) {
        mPendingPlans = pendingPlans;
        mRecommends = recommends;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With pending plans present, position 0 is the recommend row and position 1 the pending
        // row; without them the single row is the recommend row. The layout id doubles as the view
        // type.
        return isEmptyList(mPendingPlans) ? R.layout.item_home_recommend_holder :
                (position == 1 ? R.layout.item_home_pending_plan_holder : R.layout.item_home_recommend_holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // The view type is the layout id, so it is inflated as given.
        return viewType == R.layout.item_home_pending_plan_holder ? new PendingHolder(view) : new RecommendHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PendingHolder) {
            ((PendingHolder) holder).onBind();
        } else if (holder instanceof RecommendHolder) {
            ((RecommendHolder) holder).onBind();
        }
    }

    private boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    @Override
    public int getItemCount() {
        // 1 when the pending list is null or empty, otherwise 2, matching the positions used in
        // getItemViewType.
        return isEmptyList(mPendingPlans) ? 1 : 2;
    }

    private class PendingHolder extends RecyclerView.ViewHolder {
        private PendingPlanAdapter mAdapter;

        public PendingHolder(View itemView) {
            super(itemView);
            RecyclerView mRecyclerView = itemView.findViewById(R.id.recycler_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // True marks the inner adapter as shown on the main screen, which makes its row clicks
            // record the home pending-plan click event.
            mAdapter = new PendingPlanAdapter(true);
            mRecyclerView.setAdapter(mAdapter);
        }

        public void onBind() {
            // Clearing first and refilling from the outer field makes a rebind after update show
            // the new list instead of adding to the old one.
            mAdapter.clear();
            mAdapter.addAll(mPendingPlans);
        }
    }

    private class RecommendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private HomeRecommendAdapter mAdapter;

        public RecommendHolder(View itemView) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // Recommended items are separated by a 10dp divider in color c9.
            recyclerView.addItemDecoration(new RecyclerDivider().setColor(UIUtils.getColor(R.color.c9)).setSize(UIUtils.dip2px(10)));
            mAdapter = new HomeRecommendAdapter();
            recyclerView.setAdapter(mAdapter);

            itemView.findViewById(R.id.more_collection).setOnClickListener(this);
        }

        public void onBind() {
            mAdapter.clear();
            mAdapter.addAll(mRecommends);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // The click event is recorded before the course list is opened.
            UmengClickUtils.click("HOME_FOOTER_COURSELIST");
            context.startActivity(CourseListFragment.newIntent(context));
        }
    }
}
