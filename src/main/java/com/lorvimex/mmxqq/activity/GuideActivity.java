package com.lorvimex.mmxqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.mvp.login.LoginActivity;
import com.lorvimex.mmxqq.utils.SharedPreferencesUtils;

/**
 * First-run guide. Once seen, SplashActivity sends a logged-out user straight to login.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected boolean isNeedSetStatusBar() {
        return false;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.start).setOnClickListener(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        SharedPreferencesUtils.setPreferenceBoolean("has_show_guide_activity_v2", true);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
