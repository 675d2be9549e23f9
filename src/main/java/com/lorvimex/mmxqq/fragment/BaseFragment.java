/*
 * Base for fragments that puts off a subclass's data loading until the fragment is really shown.
 * Resuming, the pager's visibility hint and being unhidden all call one check, which runs
 * onLazyLoad at most once per view. Destroying the view, or calling setHasLazyLoad(false), resets
 * the flag. It also offers helpers for the toolbar, titles, typed view lookup and the host
 * activity's loading dialog.
 */
package com.lorvimex.mmxqq.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.BaseActivity;
import com.lorvimex.mmxqq.common.XqqContext;

/**
 * Base of the app's fragments. onLazyLoad runs once, the first time the fragment is shown to
 * the user (resumed, visible in its pager and not hidden) with its view in place.
 */
public class BaseFragment extends Fragment {

    protected XqqContext mXqqContext;
    protected Toolbar mToolbar;

    /**
     * Set when onLazyLoad has run for the current view; cleared in onDestroyView or through
     * setHasLazyLoad.
     */
    private boolean mHasLazyLoad;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mXqqContext = XqqContext.context();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a fragment that is already visible and not hidden when it resumes, since neither
        // of the other two callbacks fires then.
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryLazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            tryLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view needs its data again.
        mHasLazyLoad = false;
    }

    private void tryLazyLoad() {
        // All conditions must hold at once. A pager may call setUserVisibleHint(true) before the
        // view exists; getView() is then null and nothing loads, and the later onResume does the
        // load.
        if (!mHasLazyLoad && getView() != null && isResumed() && getUserVisibleHint() && !isHidden()) {
            mHasLazyLoad = true;
            onLazyLoad();
        }
    }

    /**
     * Subclasses override this to fetch their data; the base does nothing.
     */
    protected void onLazyLoad() {
    }

    /**
     * false makes the next showing of the fragment load again.
     */
    protected void setHasLazyLoad(boolean hasLazyLoad) {
        mHasLazyLoad = hasLazyLoad;
    }

    /**
     * Uses the view's tool_bar as the activity's action bar.
     */
    protected void initToolBar() {
        // Call only once the view exists, since getView() is null before that; the cast throws if
        // the host is not an AppCompatActivity.
        mToolbar = getView().findViewById(R.id.tool_bar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
    }

    protected void setHomeAsUpEnable(boolean enable) {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enable);
        }
    }

    protected void setTitle(int resId) {
        getActivity().setTitle(resId);
    }

    protected void setTitle(String title) {
        getActivity().setTitle(title);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        // Unchecked cast to whatever type the caller assigns to; a wrong type fails with
        // ClassCastException at that assignment.
        return (T) getView().findViewById(id);
    }

    protected void showLoadingDialog() {
        // Does nothing when the host is not a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
    }

    protected void hideLoadingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoadingDialog();
        }
    }
}
