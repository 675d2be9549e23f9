package com.lorvimex.mmxqq.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorvimex.mmxqq.activity.BaseActivity;

/**
 * A screen driven by a presenter. The presenter exists before initViews / initData run.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity {

    protected P mPresenter;

    protected abstract P onCreatePresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = onCreatePresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
