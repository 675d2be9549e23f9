package com.lorvimex.mmxqq.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorvimex.mmxqq.fragment.BaseFragment;

/**
 * A fragment driven by a presenter, which exists from onCreate on.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment {

    protected P mPresenter;

    protected abstract P onCreatePresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = onCreatePresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
