/*
 * Shows a suite's sub-courses in a recycler list built entirely from the fragment arguments.
 * getInstance packs the suite id, lock flag and list. onViewCreated sets up the list with a
 * divider and an empty view, then hands those values to a SuiteCourseAdapter. Without arguments it
 * still attaches an adapter, built with zeros and false, so the list always has one.
 */
package com.lorvimex.mmxqq.mvp.suiteCourseFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.adapter.SuiteCourseAdapter;
import com.lorvimex.mmxqq.fragment.BaseFragment;
import com.lorvimex.mmxqq.model.SubCourseModel;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.view.EmptyView;
import com.lorvimex.mmxqq.widget.RecyclerDivider;
import com.lorvimex.mmxqq.widget.refresh.AutoLoadRecyclerView;

import java.util.ArrayList;

/**
 * Lists a suite's sub-courses. The whole list arrives through the arguments, so nothing is loaded
 * here.
 */
public class SuiteCourseListFragment extends BaseFragment {
    /**
     * suiteId and lock are stored under "id" and "lock" and later passed to SuiteCourseAdapter. The
     * sub-courses go under "data".
     */
    public static SuiteCourseListFragment getInstance(int suiteId,boolean lock,ArrayList<SubCourseModel> courseModels) {
        SuiteCourseListFragment fragment = new SuiteCourseListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id",suiteId);
        bundle.putBoolean("lock",lock);
        bundle.putParcelableArrayList("data",courseModels);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The shared layout supplies both the recycler_view and the empty_view that are looked up
        // below.
        return inflater.inflate(R.layout.recycler_empty_view,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AutoLoadRecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The divider is colour c5, 0.5dp in size, and inset 5dp from the left.
        recyclerView.addItemDecoration(new RecyclerDivider().setColor(UIUtils.getColor(R.color.c5)).setSize(UIUtils.dip2px(0.5f)).setMarginLeft(UIUtils.dip2px(5)));
        EmptyView emptyView = view.findViewById(R.id.empty_view);
        recyclerView.setEmptyView(emptyView);

        if (getArguments() == null) {
            recyclerView.setAdapter(new SuiteCourseAdapter(0, 0, false));
        } else {
            int id = getArguments().getInt("id",0);
            // getParcelableArrayList returns null when the key is missing; the list is handed to
            // addAll as returned.
            ArrayList<SubCourseModel> courseModels = getArguments().getParcelableArrayList("data");

            // The second adapter argument is 0 in both branches; only the id and the lock flag
            // come from the arguments, falling back to 0 and false when the keys are missing.
            SuiteCourseAdapter adapter = new SuiteCourseAdapter(id, 0, getArguments().getBoolean("lock",false));
            adapter.addAll(courseModels);
            recyclerView.setAdapter(adapter);
        }
    }
}
