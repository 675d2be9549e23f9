/*
 * Hosts two mission lists in a tabbed pager, the user's own and the partner's, and drives their
 * edit mode from the toolbar's right text. Pressing that text toggles edit mode on the visible
 * page and swaps the label between edit and cancel. Turning to a page resets the label to edit and
 * cancels edit mode on the other page.
 */
package com.lorvimex.mmxqq.mvp.accompanyMission;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.BaseActivity;
import com.lorvimex.mmxqq.adapter.XqqFragmentPagerAdapter;
import com.lorvimex.mmxqq.utils.UIUtils;

public class AccompanyMissionActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private XqqFragmentPagerAdapter mPagerAdapter;

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_accompany_mission);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        initToolBar();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle(R.string.accompany_mission);
        setRightText(R.string.edit);
        mPagerAdapter = new XqqFragmentPagerAdapter(getSupportFragmentManager());
        // Page 0 gets the user's own missions and page 1 the partner's. onPageSelected relies on
        // there being exactly these two pages.
        mPagerAdapter.addFragments(AccompanyMissionFragment.getInstance(true));
        mPagerAdapter.addFragments(AccompanyMissionFragment.getInstance(false));
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.getTabAt(0).setText(R.string.mine_mission);
        mTabLayout.getTabAt(1).setText(mXqqContext.isMale() ? R.string.mother_mission : R.string.father_mission);
    }

    @Override
    protected void onRightTextClicked() {
        super.onRightTextClicked();
        AccompanyMissionFragment fragment = (AccompanyMissionFragment) mPagerAdapter.getItem(mViewPager.getCurrentItem());
        fragment.toggleEditMode();
        // The label is read back from the menu item to tell which mode was just entered. If it
        // still showed edit, edit mode was just turned on and the label becomes cancel.
        if (mRightTextItem.getTitle().equals(UIUtils.getString(R.string.edit))) {
            setRightText(R.string.cancel);
        } else {
            setRightText(R.string.edit);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setRightText(R.string.edit);
        // (position + 1) % 2 names the page just left. Selecting page 1 cancels edit mode on page
        // 0, and selecting page 0 cancels it on page 1.
        AccompanyMissionFragment fragment = (AccompanyMissionFragment) mPagerAdapter.getItem((position + 1) % 2);
        fragment.cancelEditMode();
        // With no partner the partner page has nothing to edit, so the right text is cleared.
        if (position == 1 && mXqqContext.getCoupleInfo() == null) {
            setRightText(null);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
