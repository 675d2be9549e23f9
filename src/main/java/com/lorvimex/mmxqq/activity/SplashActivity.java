/*
 * Chooses the first screen after launch from the stored login. With no login, or with an expiry in
 * the past, it clears the context and jumps after 2000 ms. With a login inside the refresh window,
 * it refreshes the token, then loads the user info and badge count and jumps when the user info
 * call ends. With a login outside the window, it reloads the profile and badge and jumps after
 * 2000 ms. jump() is guarded by hasJumped, so the timers and callbacks that call it lead to one
 * navigation. That navigation goes to the main screen, a full-screen ad, the guide or login; the
 * ad path ends on the main screen through the skip view, a load failure, or a tap that can also
 * open the ad's target.
 */
package com.lorvimex.mmxqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiInterface.IAccountService;
import com.lorvimex.mmxqq.apiInterface.IOauthService;
import com.lorvimex.mmxqq.apiResult.BadgeCountResult;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.apiResult.UserInfoResult;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.connect.serializer.GsonConverterFactory;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.model.AdvertisementModel;
import com.lorvimex.mmxqq.mvp.login.LoginActivity;
import com.lorvimex.mmxqq.utils.ConnectUtils;
import com.lorvimex.mmxqq.utils.DateUtils;
import com.lorvimex.mmxqq.utils.FileUtils;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.SharedPreferencesUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.utils.statusBar.StatusBarCompat;
import com.lorvimex.mmxqq.widget.AdSkipView;

import java.util.HashMap;

import retrofit2.Call;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Runs the delayed jumps; onClick removes all of its pending callbacks so a timer cannot
     * navigate after an ad tap.
     */
    private Handler mHandler;
    /**
     * Set only in showFullScreenAd, so onClick, which is reached from the ad image, can use it.
     */
    private AdSkipView mAdSkipView;
    /**
     * Cached ad read in jump(); showFullScreenAd and onClick rely on it being non-null.
     */
    private AdvertisementModel model;
    /**
     * Set by the first jump() so the timer and the network callbacks, which can all call jump(),
     * navigate only once.
     */
    private boolean hasJumped;

    @Override
    protected boolean isNeedSetStatusBar() {
        return false;
    }


    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setContentView(R.layout.activity_splash);

        StatusBarCompat.translucentStatusBar(this);

        mHandler = new Handler();
    }


    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // expiresIn is in epoch seconds and 0 means no expiry. With expiresIn 1000 and a current
        // time of 2000 s, the session counts as expired, is cleared, and jump() runs after 2000
        // ms.
        if (!mXqqContext.hasLogin() ||
                (mXqqContext.getExpiresIn() != 0 && mXqqContext.getExpiresIn() < (System.currentTimeMillis() / 1000))) {
            XqqContext.clear();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jump();
                }
            }, 2000);
        }

        if (mXqqContext.hasLogin()) {
            // Seconds since expiry, negative while the token is still valid. A token expiring 3600
            // s from now gives sinceExpiry = -3600, so it is refreshed. An expiresIn of 0 makes
            // sinceExpiry the current epoch seconds, far above 604800 (7 days), so the else branch
            // keeps the stored token and only reloads profile and badge.
            long sinceExpiry = System.currentTimeMillis() / 1000 - mXqqContext.getExpiresIn();

            // The refresh uses the refresh_token grant with the app's client id and secret.
            if (sinceExpiry < DateUtils.TIME_ONE_WEEK) {//Token未过期
                IOauthService oauthService = AppClient.retrofit().create(IOauthService.class);
                Call<OAuthTokenResult> call = oauthService.refreshToken("refresh_token",
                        AppConfig.getClientId(), AppConfig.getClientSecret(), mXqqContext.getRefreshToken());
                call.enqueue(new ApiCallback<OAuthTokenResult>(ApiCallback.TYPE_NOT_SHOW) {
                    @Override
                    protected void onSuccess(OAuthTokenResult result) {
                        super.onSuccess(result);

                        if (result.getCode() == 0) {
                            // The context is updated and then read again; if it no longer reports
                            // a login, jump() is called at once.
                            XqqContext.updateContext(result);

                            if (mXqqContext.hasLogin()) {//Token刷新成功
                                IAccountService accountService = AppClient.retrofit().create(IAccountService.class);
                                accountService.userInfo().enqueue(new ApiCallback<UserInfoResult>(ApiCallback.TYPE_NOT_SHOW) {
                                    @Override
                                    protected void onSuccess(UserInfoResult result) {
                                        super.onSuccess(result);

                                        if (result.getCode() == 0) {
                                            XqqContext.updateContext(result.getUserInfo());
                                        }
                                    }

                                    // Navigation waits for the user info call to end, so jump()
                                    // checks the login and profile state after this update.
                                    @Override
                                    protected void onApiCallFinish() {
                                        super.onApiCallFinish();

                                        jump();
                                    }

                                    @Override
                                    protected void onFailure(GenericResult result) {
                                        super.onFailure(result);

                                        // A failure moves on too; jump() runs only once.
                                        jump();
                                    }
                                });
                                // The badge count request runs alongside and does not hold up
                                // navigation.
                                accountService.badgeCountResult().enqueue(new ApiCallback<BadgeCountResult>(ApiCallback.TYPE_NOT_SHOW) {
                                    @Override
                                    protected void onSuccess(BadgeCountResult result) {
                                        super.onSuccess(result);

                                        if (result.getCode() == 0) {
                                            XqqContext.updateBadge(result);
                                        }
                                    }
                                });
                            } else {
                                jump();
                            }
                        } else {//Token刷新失败，转到登录页面
                            // Skips navigation if the activity is already closing, so the login
                            // screen is not started from a closing screen.
                            if (isFinishing()) {
                                return;
                            }
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                            finish();
                        }
                    }

                    @Override
                    protected void onFailure(GenericResult result) {
                        super.onFailure(result);

                        // A network failure on refresh still moves on with the stored session.
                        jump();
                    }
                });
            } else {
                // Outside the refresh window, the profile and badge requests are fire-and-forget,
                // and navigation happens on a fixed 2000 ms timer whatever their results.
                IAccountService accountService = AppClient.retrofit().create(IAccountService.class);
                accountService.userInfo().enqueue(new ApiCallback<UserInfoResult>(ApiCallback.TYPE_NOT_SHOW) {
                    @Override
                    protected void onSuccess(UserInfoResult result) {
                        super.onSuccess(result);

                        if (result.getCode() == 0) {
                            XqqContext.updateContext(result.getUserInfo());
                        }
                    }
                });
                accountService.badgeCountResult().enqueue(new ApiCallback<BadgeCountResult>(ApiCallback.TYPE_NOT_SHOW) {
                    @Override
                    protected void onSuccess(BadgeCountResult result) {
                        super.onSuccess(result);

                        if (result.getCode() == 0) {
                            XqqContext.updateBadge(result);
                        }
                    }
                });
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jump();
                    }
                }, 2000);
            }
        }
    }

    private void jump() {
        // The guard makes jump() act once, and the isFinishing check drops late calls after
        // another path has closed the screen.
        if (hasJumped || isFinishing()) {
            return;
        }
        hasJumped = true;
        if (mXqqContext.hasLogin() && mXqqContext.isFilledUpProfile()) {
            // The ad is read from cached JSON stored under full_screen_ad; a null model goes
            // straight to the main screen.
            model = GsonConverterFactory.getModel(FileUtils.getInstance()
                    .getCacheData("full_screen_ad"), AdvertisementModel.class);
            // The ad shows only when it has an image and the current time in seconds lies between
            // startAt and endAt. With startAt 100 and endAt 200, a time of 150 shows it and 201
            // opens the main screen.
            if (model == null || TextUtils.isEmpty(model.getImage())
                    || model.getStartAt() > System.currentTimeMillis() / 1000
                    || model.getEndAt() < System.currentTimeMillis() / 1000) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));

                finish();
            } else {
                showFullScreenAd();
            }
        } else {
            // Without a login or a filled-up profile, the guide is shown until the
            // has_show_guide_activity_v2 flag is true, and the login screen after that.
            if (!SharedPreferencesUtils.getPreferenceBoolean("has_show_guide_activity_v2", false)) {
                startActivity(new Intent(SplashActivity.this, GuideActivity.class));
            } else {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            }
            finish();
        }
    }

    private void showFullScreenAd() {
        ((ViewStub) findViewById(R.id.full_screen_ad)).inflate();
        mAdSkipView = findViewById(R.id.skip);
        // The skip view stays hidden until the image loads.
        mAdSkipView.setVisibility(View.GONE);
        // When the skip view reports its animation complete, the main screen opens unless the
        // activity is already finishing.
        mAdSkipView.setCompleteListener(new AdSkipView.OnAnimationCompleteListener() {
            @Override
            public void onComplete() {
                if (isFinishing()) {
                    return;
                }
                startActivity(new Intent(SplashActivity.this, MainActivity.class));

                finish();
            }
        });
        mAdSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The completion listener is removed first, so the countdown cannot open the main
                // screen a second time after this tap.
                mAdSkipView.setCompleteListener(null);
                startActivity(new Intent(SplashActivity.this, MainActivity.class));

                finish();
            }
        });

        final View adView = findViewById(R.id.img);
        // Transparent, with no fade and no placeholder, so nothing shows until the image is ready;
        // onSuccess then reveals it and starts the skip countdown.
        adView.setAlpha(0);
        adView.setOnClickListener(this);
        ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
                .setTarget(adView)
                .setFadeDuration(0)
                .setNoHolder(true)
                .setCompleteListener(new ImageLoader.OnLoadCompleteListener() {
                    @Override
                    public void onSuccess(int w, int h) {
                        mAdSkipView.setVisibility(View.VISIBLE);
                        mAdSkipView.start();
                        adView.setAlpha(1);
                    }

                    @Override
                    public void onFail() {
                        if (isFinishing()) {
                            return;
                        }
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));

                        finish();
                    }
                })
                .setUri(PictureUtils.getPictureAccessUrl(model.getImage(), PictureSize.MEDIUM)));
    }

    @Override
    public void onClick(View v) {
        // Clears any pending delayed jumps and the skip completion listener, so this tap is the
        // only path that navigates.
        mHandler.removeCallbacksAndMessages(null);
        mAdSkipView.setCompleteListener(null);

        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(model.getId()));
        // Logs the ad click with the ad id as a parameter.
        UmengClickUtils.click("HOME_AD_FULLSCREEN", params);

        // When the ad URL resolves to an in-app intent, both intents are started together. The
        // redirect target opens on top of the main screen, and back returns there.
        Intent redirect = ConnectUtils.getMmlmIntent(SplashActivity.this, model.getUrl());
        if (redirect != null) {
            startActivities(new Intent[]{
                    new Intent(SplashActivity.this, MainActivity.class), redirect
            });
        } else {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
        }

        finish();
    }
}
