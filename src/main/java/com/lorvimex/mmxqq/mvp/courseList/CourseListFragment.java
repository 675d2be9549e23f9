/*
 * Hosts the course list pages in a ViewPager under a tab bar and toolbar, and builds the Intent
 * that opens this screen inside MainActivity. It starts with the suite page alone, with tabs
 * hidden and the toolbar pinned. A local "add_single_course" broadcast, sent by a child page whose
 * refresh reports single courses, adds a second page, shows the tabs and lets the toolbar scroll
 * away. The receiver is registered when the view is created and unregistered when it is destroyed,
 * so it listens only while a view exists.
 */
package com.lorvimex.mmxqq.mvp.courseList;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.MainActivity;
import com.lorvimex.mmxqq.adapter.XqqFragmentPagerAdapter;
import com.lorvimex.mmxqq.common.XqqApplication;
import com.lorvimex.mmxqq.fragment.BaseFragment;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.statusBar.StatusBarCompat;

public class CourseListFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    private static final String TYPE = "type";
    public static final int TYPE_COLLECTION = 1;

    private ViewPager mViewPager;
    private XqqFragmentPagerAdapter mPagerAdapter;
    private AppBarLayout mAppBarLayout;
    private TabLayout mTabLayout;
    private LocalBroadcastManager mManager;
    private BroadcastReceiver mReceiver;

    public static Intent newIntent(Context context) {
        return newIntent(context, TYPE_MORE);
    }

    public static final int TYPE_MORE = 1;

    /**
     * Targets MainActivity rather than this fragment; the "page" extra is fixed at 1 and the
     * caller's type is stored under the "type" key.
     */
    public static Intent newIntent(Context context, int type) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("page", 1);
        intent.putExtra(TYPE, type);
        return intent;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_course_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolBar();
        setHasOptionsMenu(true);
        StatusBarCompat.setStatusBarColor(getActivity());
        mViewPager = view.findViewById(R.id.view_pager);
        mAppBarLayout = view.findViewById(R.id.app_bar);
        mTabLayout = view.findViewById(R.id.tab_layout);
        mManager = LocalBroadcastManager.getInstance(XqqApplication.getContext());
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                addSingleCourseListFragment();
            }
        };
        // Only this action is heard; the child list pages send it after a refresh that reports
        // single courses.
        IntentFilter filter = new IntentFilter("add_single_course");
        mManager.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.plan_list);
        // With a single page the tab bar is hidden and the scroll flags are cleared, so the
        // toolbar stays fixed instead of scrolling with the list.
        mTabLayout.setVisibility(View.GONE);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
        params.setScrollFlags(0);
        mToolbar.setLayoutParams(params);
        mPagerAdapter = new XqqFragmentPagerAdapter(getChildFragmentManager());
        mPagerAdapter.addFragments(SuiteCourseListFragment.getInstance(), UIUtils.getString(R.string.suite_course_list_title));
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated; without it the receiver would outlive the
        // view and keep calling into a destroyed pager.
        mManager.unregisterReceiver(mReceiver);
    }

    private void addSingleCourseListFragment() {
        // Acts only while the pager holds just the suite page, so repeated broadcasts, such as one
        // per refresh, add the single page once.
        if (mPagerAdapter.getCount() == 1) {
            mPagerAdapter.addFragments(SingleCourseListFragment.getInstance(), UIUtils.getString(R.string.single_course_list_title));
            mPagerAdapter.notifyDataSetChanged();
            // Re-linking the tab layout rebuilds the tabs from the adapter's two titles.
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.setVisibility(View.VISIBLE);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
            // With two tabs the toolbar scrolls off with the content, comes back on any upward
            // scroll and snaps fully open or closed.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            mToolbar.setLayoutParams(params);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarCompat.setStatusBarColor(getActivity());
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Expands the app bar at once, without animation, so a toolbar scrolled away on one page
        // is visible on the newly selected one.
        mAppBarLayout.setExpanded(true, false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
