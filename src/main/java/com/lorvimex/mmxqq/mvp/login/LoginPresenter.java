/*
 * Carries out the login screen's network and third-party sign-in work and reports each outcome to
 * the view. Phone login is a two-step chain: trade the phone and code for a token, store it in
 * XqqContext, then fetch and store the user profile. WeChat, Weibo and QQ sign-in first run the
 * share SDK's OAuth flow. They then trade the platform's access token and account id for this
 * app's token through thirdPartyCallback and leave the result code for the view to interpret.
 * Every callback checks mView and skips the view when it is null.
 */
package com.lorvimex.mmxqq.mvp.login;

import android.app.Activity;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiInterface.IAccountService;
import com.lorvimex.mmxqq.apiInterface.ICommonService;
import com.lorvimex.mmxqq.apiInterface.IOauthService;
import com.lorvimex.mmxqq.apiResult.AuthListener;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.apiResult.UserInfoResult;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.dataType.OAuthType;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Holds three service interfaces created from AppClient.retrofit(), plus the share SDK handle and
 * the activity that the OAuth flows need.
 */
public class LoginPresenter extends LoginContract.Presenter<LoginContract.View> {


    private ICommonService mCommonService;
    private IOauthService mOauthService;
    private IAccountService mAccountService;
    private UMShareAPI mShareAPI;
    private Activity mActivity;

    public LoginPresenter(LoginContract.View view, Activity activity) {
        // The view goes to the base presenter's onCreate before anything else; the callbacks below
        // read it back as mView.
        onCreate(view);
        mActivity = activity;
        mOauthService = AppClient.retrofit().create(IOauthService.class);
        mCommonService = AppClient.retrofit().create(ICommonService.class);
        mAccountService = AppClient.retrofit().create(IAccountService.class);

        // The SDK handle is obtained for the same activity that doOauthVerify and HandleQQError
        // later receive.
        mShareAPI = UMShareAPI.get(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void sendCode(String phoneNum, String type) {
        // type is passed through unchanged, for example "sms" or "voice" from the activity.
        mCommonService.sendValidationCode(phoneNum, type).enqueue(new ApiCallback<GenericResult>() {
            @Override
            protected void onSuccess(GenericResult result) {
                super.onSuccess(result);
                // A reply with a non-zero code counts as a failure, so server rejections and
                // failures reported by ApiCallback both end in onSendCodeFail; success only shows
                // a toast, since the activity has already started the countdown.
                if (result.getCode() == 0) {
                    ToastUtil.getInstance().showToast(R.string.send_code_success);
                } else {
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);

                if (mView != null) {
                    mView.onSendCodeFail();
                }
            }
        });
    }

    @Override
    public void login(String phone, String code) {
        // Grant type "validation_code" goes with the app's client id and secret, the phone number
        // and the code; the reply carries the token.
        mOauthService.token("validation_code", AppConfig.getClientId(), AppConfig.getClientSecret(),phone, code)
                .enqueue(new ApiCallback<OAuthTokenResult>(){
                    @Override
                    protected void onSuccess(OAuthTokenResult result) {
                        super.onSuccess(result);
                        // Only code 0 stores the token and goes on; the profile request is
                        // enqueued from inside this callback, so it always follows a stored token.
                        if (result.getCode() == 0) {
                            XqqContext.updateContext(result);
                            mAccountService.userInfo()
                                    .enqueue(new ApiCallback<UserInfoResult>(){
                                        @Override
                                        protected void onSuccess(UserInfoResult result) {
                                            super.onSuccess(result);
                                            // This result is the profile response and shadows the
                                            // outer token result; code 0 stores the profile and
                                            // reports it to the view.
                                            if (result.getCode() == 0) {
                                                XqqContext.updateContext(result.getUserInfo());
                                                if (mView != null) {
                                                    mView.onGetInfoSuccess(result.getUserInfo());
                                                }
                                            } else {
                                                onFailure(result);
                                            }
                                        }

                                        @Override
                                        protected void onFailure(GenericResult result) {
                                            // A profile failure also reports onLoginFail, although
                                            // the token is already stored, so the activity
                                            // re-enables its login button.
                                            super.onFailure(result);
                                            if (mView != null) {
                                                mView.onLoginFail();
                                            }
                                        }
                                    });
                        } else {
                            // A non-zero token code is routed to this callback's onFailure, giving
                            // the view a single failure path, onLoginFail, for both rejection and
                            // transport failure.
                            onFailure(result);
                        }
                    }

                    @Override
                    protected void onFailure(GenericResult result) {
                        super.onFailure(result);
                        if (mView != null) {
                            mView.onLoginFail();
                        }
                    }
                });
    }

    @Override
    void getUserInfo() {
        // The same profile fetch as the second step of login, used on its own after the view has
        // stored a third-party token.
        mAccountService.userInfo()
                .enqueue(new ApiCallback<UserInfoResult>(){
                    @Override
                    protected void onSuccess(UserInfoResult result) {
                        super.onSuccess(result);
                        if (result.getCode() == 0) {
                            XqqContext.updateContext(result.getUserInfo());
                            if (mView != null) {
                                mView.onGetInfoSuccess(result.getUserInfo());
                            }
                        } else {
                            onFailure(result);
                        }
                    }

                    @Override
                    protected void onFailure(GenericResult result) {
                        super.onFailure(result);
                        if (mView != null) {
                            mView.onLoginFail();
                        }
                    }
                });
    }

    //    oauth call back ------------------------
    @Override
    public void startWxAuth() {
        // SHARE_MEDIA.WEIXIN selects WeChat; onComplete receives the SDK's result map.
        mShareAPI.doOauthVerify(mActivity, SHARE_MEDIA.WEIXIN, new AuthListener(){
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // WeChat identifies the account by "openid", while the Weibo and QQ flows read
                // "uid".
                String accessToken = data.get("access_token");
                String accountId = data.get("openid");
                // The platform token is traded for this app's token, and the OAuthType value tells
                // the server which platform issued it.
                mOauthService.thirdPartyCallback(OAuthType.WECHAT_APP.getValue(),
                        AppConfig.getClientId(),
                        AppConfig.getClientSecret(),
                        accessToken, accountId).enqueue(new ApiCallback<OAuthTokenResult>(){
                    @Override
                    protected void onSuccess(OAuthTokenResult result) {
                        super.onSuccess(result);
                        // The whole token result goes to onAuthFinish, which uses its code to
                        // choose between binding a phone, loading the profile and showing a
                        // message.
                        if (mView != null) {
                            mView.onAuthFinish(result);
                        }
                    }

                    @Override
                    protected void onApiCallFinish() {
                        // onAuthComplete comes from the onApiCallFinish hook, so the view can hide
                        // the loading dialog it showed before the flow.
                        super.onApiCallFinish();
                        if (mView != null) {
                            mView.onAuthComplete();
                        }
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                // Cancelling or failing in the SDK step also calls onAuthComplete, which hides the
                // dialog without any server request.
                super.onCancel(platform, action);
                if (mView != null) {
                    mView.onAuthComplete();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                super.onError(platform, action, t);
                if (mView != null) {
                    mView.onAuthComplete();
                }
            }
        });
    }

    @Override
    public void startWeiboAuth() {
        // The Weibo flow has the same shape as the WeChat one, with SHARE_MEDIA.SINA,
        // OAuthType.WEIBO_APP and the account id under "uid".
        mShareAPI.doOauthVerify(mActivity, SHARE_MEDIA.SINA, new AuthListener(){
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                String accessToken = data.get("access_token");
                String accountId = data.get("uid");
                mOauthService.thirdPartyCallback(OAuthType.WEIBO_APP.getValue(),
                        AppConfig.getClientId(),
                        AppConfig.getClientSecret(),
                        accessToken, accountId).enqueue(new ApiCallback<OAuthTokenResult>(){
                    @Override
                    protected void onSuccess(OAuthTokenResult result) {
                        super.onSuccess(result);
                        if (mView != null) {
                            mView.onAuthFinish(result);
                        }
                    }

                    @Override
                    protected void onApiCallFinish() {
                        super.onApiCallFinish();
                        if (mView != null) {
                            mView.onAuthComplete();
                        }
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                super.onCancel(platform, action);
                if (mView != null) {
                    mView.onAuthComplete();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // As in the WeChat flow, an SDK error ends the flow with onAuthComplete and no
                // server call.
                super.onError(platform, action, t);
                if (mView != null) {
                    mView.onAuthComplete();
                }
            }
        });
    }

    @Override
    void startQQAuth() {
        // The QQ flow uses SHARE_MEDIA.QQ and OAuthType.QQ_APP, with the account id under "uid";
        // LoginActivity also passes its activity results through handleQQAuth.
        mShareAPI.doOauthVerify(mActivity, SHARE_MEDIA.QQ, new AuthListener(){
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                String accessToken = data.get("access_token");
                String accountId = data.get("uid");
                mOauthService.thirdPartyCallback(OAuthType.QQ_APP.getValue(),
                        AppConfig.getClientId(),
                        AppConfig.getClientSecret(),
                        accessToken, accountId).enqueue(new ApiCallback<OAuthTokenResult>(){
                    @Override
                    protected void onSuccess(OAuthTokenResult result) {
                        super.onSuccess(result);
                        if (mView != null) {
                            mView.onAuthFinish(result);
                        }
                    }

                    @Override
                    protected void onApiCallFinish() {
                        super.onApiCallFinish();
                        if (mView != null) {
                            mView.onAuthComplete();
                        }
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                super.onCancel(platform, action);
                if (mView != null) {
                    mView.onAuthComplete();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                super.onError(platform, action, t);
                if (mView != null) {
                    mView.onAuthComplete();
                }
            }
        });
    }

    @Override
    void handleQQAuth(int requestCode) {
        // Called from LoginActivity.onActivityResult with every request code; its listener repeats
        // startQQAuth's, so a completion reported through HandleQQError takes the same token
        // exchange and view callbacks.
        mShareAPI.HandleQQError(mActivity, requestCode, new AuthListener(){
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                String accessToken = data.get("access_token");
                String accountId = data.get("uid");
                mOauthService.thirdPartyCallback(OAuthType.QQ_APP.getValue(),
                        AppConfig.getClientId(),
                        AppConfig.getClientSecret(),
                        accessToken, accountId).enqueue(new ApiCallback<OAuthTokenResult>(){
                    @Override
                    protected void onSuccess(OAuthTokenResult result) {
                        super.onSuccess(result);
                        if (mView != null) {
                            mView.onAuthFinish(result);
                        }
                    }

                    @Override
                    protected void onApiCallFinish() {
                        super.onApiCallFinish();
                        if (mView != null) {
                            mView.onAuthComplete();
                        }
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                super.onCancel(platform, action);
                if (mView != null) {
                    mView.onAuthComplete();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Errors reported through this listener likewise only hide the dialog via
                // onAuthComplete.
                super.onError(platform, action, t);
                if (mView != null) {
                    mView.onAuthComplete();
                }
            }
        });
    }
}
