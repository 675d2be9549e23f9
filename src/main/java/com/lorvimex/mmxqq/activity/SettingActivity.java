/*
 * Settings screen that wires five rows to actions: the about page, the app store listing, a hidden
 * JS API test page, logout, and clearing the image cache. Logout is the only asynchronous path. It
 * disables the tapped row, shows a loading dialog and sends the refresh token with the client
 * credentials. On a zero result code it clears the session and replaces this screen with the login
 * screen.
 */
package com.lorvimex.mmxqq.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiInterface.IOauthService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.mvp.login.LoginActivity;
import com.lorvimex.mmxqq.utils.ConnectUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setContentView(R.layout.activity_setting);

        findViewById(R.id.about_us).setOnClickListener(this);
        findViewById(R.id.remark).setOnClickListener(this);

        // Hidden from the start but still given the listener, so making it visible again is enough
        // to restore the JS API page entry.
        View test = findViewById(R.id.test);
        test.setVisibility(View.GONE);
        test.setOnClickListener(this);

        findViewById(R.id.logout).setOnClickListener(this);

        findViewById(R.id.clear_cache).setOnClickListener(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        initToolBar();

        setTitle(R.string.setting);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.remark:
                // The market: scheme asks an installed store app to open this app's own listing,
                // found by package name.
                Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Resolving first matters because starting an intent that no activity can handle
                // throws ActivityNotFoundException. A null or empty list shows a toast instead.
                List<ResolveInfo> list = getPackageManager().queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list != null && !list.isEmpty()) {
                    // store exist
                    startActivity(marketIntent);
                } else {
                    ToastUtil.getInstance().showToast(R.string.please_install_market_first);
                }
                break;
            case R.id.test:
                startActivity(WebViewActivity.newIntent(this, ConnectUtils.getUrlByRelativePath("tool/jsapi")));
                break;
            case R.id.logout:
                // Disabled so repeated taps cannot send several logout requests; v is final so the
                // callback can re-enable it on failure.
                v.setEnabled(false);

                showLoadingDialog();

                IOauthService service = AppClient.retrofit().create(IOauthService.class);
                Call<GenericResult> call = service.logout(AppConfig.getClientId(), AppConfig.getClientSecret(), XqqContext.context().getRefreshToken());
                call.enqueue(new ApiCallback<GenericResult>() {
                    @Override
                    protected void onSuccess(GenericResult result) {
                        super.onSuccess(result);
                        // Only code 0 counts as success. Any other code goes through onFailure, so
                        // the row is re-enabled the same way as for a failed call.
                        if (result.getCode() == 0) {
                            // The session is cleared before the login screen is started, and
                            // finish() removes settings from the back stack.
                            XqqContext.clear();

                            ToastUtil.getInstance().showToast(R.string.logout_success);
                            startActivity(LoginActivity.newIntent(SettingActivity.this));
                            finish();
                        } else {
                            onFailure(result);
                        }
                    }

                    @Override
                    protected void onFailure(GenericResult result) {
                        super.onFailure(result);

                        v.setEnabled(true);
                    }

                    @Override
                    protected void onNetworkFinish() {
                        super.onNetworkFinish();

                        // The dialog opened before the request is hidden only here, not in the
                        // success or failure branches.
                        hideLoadingDialog();
                    }
                });
                break;
            case R.id.clear_cache:
                // Fresco's clearCaches empties its image caches; the toast is shown right after
                // the call without waiting for any result.
                Fresco.getImagePipeline().clearCaches();

                ToastUtil.getInstance().showToast(R.string.clear_cache_success);
                break;
        }
    }
}
