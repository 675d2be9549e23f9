package com.lorvimex.mmxqq.common;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.common.soloader.SoLoaderShim;
import com.lorvimex.mmxqq.activity.UpgradeActivity;
import com.lorvimex.mmxqq.apiInterface.ICommonService;
import com.lorvimex.mmxqq.apiResult.InitInfoResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.umeng.analytics.MobclickAgent;

/**
 * The application: holds the application context for the static helpers, sets up Fresco and
 * fetches the start-up info (server time and upgrade prompt).
 */
public class XqqApplication extends Application {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: static helpers (e.g. ConnectUtils) read the context when they load.
        sContext = getApplicationContext();

        // Under Robolectric there are no native libraries to load.
        if ("robolectric".equals(Build.FINGERPRINT)) {
            SoLoaderShim.setInTestMode();
        }
        Fresco.initialize(this);

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        initInfo();
    }

    private void initInfo() {
        AppClient.retrofit().create(ICommonService.class).initInfo()
                .enqueue(new ApiCallback<InitInfoResult>(ApiCallback.TYPE_NOT_SHOW) {
                    @Override
                    protected void onSuccess(InitInfoResult result) {
                        super.onSuccess(result);
                        if (result.getCode() != 0) {
                            return;
                        }
                        AppConfig.setServerTime(result.getServerTime());
                        UpgradeActivity.sVersionInfoModel = result.getVersionInfo();
                        // The login screen and the home show the prompt when they open.
                        UpgradeActivity.isNeedShowUpgradeWhenActivityCreate =
                                UpgradeActivity.isNeedShowUpgradeDialog();
                    }
                });
    }
}
