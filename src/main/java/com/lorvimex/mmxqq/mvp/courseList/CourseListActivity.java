/*
 * Hosts the course list as two tabs in a ViewPager: favourite courses at index 0 and all courses
 * at index 1. Callers build the Intent through getIntent, which stores the starting page in the
 * "type" extra. initViews binds the views and registers the tab listener. initData then builds the
 * pager, ties the TabLayout to it, labels the tabs and jumps to the requested page. Selecting any
 * tab snaps the app bar back to fully expanded.
 */
package com.lorvimex.mmxqq.mvp.courseList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.BaseActivity;
import com.lorvimex.mmxqq.adapter.XqqFragmentPagerAdapter;

public class CourseListActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    /**
     * These type values double as page indexes, so they must match the order in which initData
     * adds the fragments.
     */
    public static final int TYPE_MORE = 1;
    public static final int TYPE_COLLECTION = 0;
    private static final String TYPE = "type";
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private AppBarLayout mAppBarLayout;

    /**
     * Without an explicit type the screen opens on the favourites page.
     */
    public static Intent getIntent(Context context) {
        return getIntent(context, TYPE_COLLECTION);
    }

    public static Intent getIntent(Context context, int type) {
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra(TYPE, type);
        return intent;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        initToolBar();
        mViewPager = findViewById(R.id.view_pager);
        mAppBarLayout = findViewById(R.id.app_bar);
        mTabLayout = findViewById(R.id.tab_layout);
        mTabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle(R.string.course_list);
        // The order of addFragments fixes the page indexes: favourites at 0 and all courses at 1.
        XqqFragmentPagerAdapter pagerAdapter = new XqqFragmentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragments(MyFavouriteCourseFragment.getInstance());
        pagerAdapter.addFragments(AllCourseFragment.getInstance());
        mViewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per pager page, so getTabAt(0) and getTabAt(1) only
        // return tabs after this call; labels set earlier would be lost.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.getTabAt(0).setText(R.string.my_favourite);
        mTabLayout.getTabAt(1).setText(R.string.all_plan);

        if (getIntent() != null) {
            // The type extra is used directly as the page index, so it must be 0 or 1 to match the
            // two pages added above. Without the extra, TYPE_COLLECTION (0) is used.
            int type = getIntent().getIntExtra(TYPE, TYPE_COLLECTION);
            mViewPager.setCurrentItem(type);
        }

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Expanding without animation means each newly selected page starts with the app bar fully
        // shown, even if the previous page had collapsed it.
        mAppBarLayout.setExpanded(true, false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
