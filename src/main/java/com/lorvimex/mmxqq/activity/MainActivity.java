package com.lorvimex.mmxqq.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.mvp.courseList.CourseListFragment;
import com.lorvimex.mmxqq.mvp.main.MainFragment;
import com.lorvimex.mmxqq.mvp.personal.PersonalFragment;

/**
 * The home: three tabs (0 home, 1 course list, 2 me) kept in one container and switched by
 * show/hide. The extra "page" picks the tab, also when the running home gets a new intent.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String PAGE = "page";
    private static final String TAG = "tab";

    private View[] mTabs;
    private int mCurrentPage = -1;

    public static Intent newIntent(Context context, int page) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(PAGE, page);
        return intent;
    }

    @Override
    protected boolean isNeedSetStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As on the login screen: the upgrade screen is started on top of the home.
        if (UpgradeActivity.isNeedShowUpgradeWhenActivityCreate) {
            startActivity(UpgradeActivity.newIntent(this));
        }
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_home);
        mTabs = new View[]{findViewById(R.id.tab_home), findViewById(R.id.tab_course), findViewById(R.id.tab_me)};
        for (View tab : mTabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        switchPage(getIntent().getIntExtra(PAGE, 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        switchPage(intent.getIntExtra(PAGE, 0));
    }

    @Override
    public void onClick(View v) {
        switchPage(v == mTabs[1] ? 1 : v == mTabs[2] ? 2 : 0);
    }

    private void switchPage(int page) {
        if (page < 0 || page >= mTabs.length || page == mCurrentPage) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < mTabs.length; i++) {
            Fragment fragment = manager.findFragmentByTag(TAG + i);
            if (i == page) {
                if (fragment == null) {
                    // A new tab sets its own toolbar as the action bar when its view is created; it
                    // starts from the app's title, not from the title of the tab shown before it.
                    setSupportActionBar(null);
                    setTitle(R.string.app_name);
                    transaction.add(R.id.container, createFragment(i), TAG + i);
                } else {
                    transaction.show(fragment);
                    attachToolbar(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            mTabs[i].setSelected(i == page);
        }
        transaction.commitNowAllowingStateLoss();
        mCurrentPage = page;
    }

    /**
     * Every tab has its own toolbar; the shown one becomes the action bar again so its menu
     * (e.g. the Me tab's settings) shows. Its own title is kept.
     */
    private void attachToolbar(Fragment fragment) {
        Toolbar toolbar = fragment.getView() == null ? null : (Toolbar) fragment.getView().findViewById(R.id.tool_bar);
        if (toolbar != null) {
            CharSequence title = toolbar.getTitle();
            setSupportActionBar(toolbar);
            setTitle(title);
        }
    }

    private Fragment createFragment(int page) {
        switch (page) {
            case 1:
                return new CourseListFragment();
            case 2:
                return new PersonalFragment();
            default:
                return new MainFragment();
        }
    }
}
