/*
 * Runs the phone-binding requests for the bind screen through Retrofit services created once in
 * the constructor. sendCode requests an SMS or voice code and reports a failed send to the view.
 * bindAccount exchanges number, code and temporary token for an OAuth token, stores it in
 * XqqContext, and only then requests the user profile. A nonzero result code in any response is
 * routed into that callback's own onFailure, so the view sees a single failure path per operation.
 */
package com.lorvimex.mmxqq.mvp.bindPhone;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiInterface.IAccountService;
import com.lorvimex.mmxqq.apiInterface.ICommonService;
import com.lorvimex.mmxqq.apiInterface.IOauthService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.apiResult.UserInfoResult;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.utils.ToastUtil;

public class BindPhonePresenter extends BindPhoneContract.Presenter<BindPhoneContract.View> {

    private IOauthService mOauthService;
    private ICommonService mCommonService;
    private IAccountService mAccountService;

    public BindPhonePresenter(BindPhoneContract.View view) {
        // Attaches the view before the services are built; the callbacks later read it as mView.
        onCreate(view);
        mOauthService = AppClient.retrofit().create(IOauthService.class);
        mCommonService = AppClient.retrofit().create(ICommonService.class);
        mAccountService = AppClient.retrofit().create(IAccountService.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void sendCode(String mobilePhoneNumber, String type) {
        mCommonService.sendValidationCode(mobilePhoneNumber, type).enqueue(new ApiCallback<GenericResult>() {

            @Override
            protected void onSuccess(GenericResult data) {
                super.onSuccess(data);
                // Code 0 means success; any other code counts as a failed send, so the view can
                // end its countdown.
                if (data.getCode() == 0) {
                    ToastUtil.getInstance().showToast(R.string.send_code_success);
                } else {
                    onFailure(data);
                }
            }

            @Override
            protected void onFailure(GenericResult data) {
                super.onFailure(data);
                if (mView != null) {
                    mView.onSendCodeFail();
                }
            }
        });
    }

    @Override
    public void bindAccount(String mobilePhoneNumber, String verificationCode, String tempToken) {

        // The app's client id and secret are sent along with the user's number, code and temporary
        // token.
        mOauthService.bindAccount(
                AppConfig.getClientId(),
                AppConfig.getClientSecret(),
                mobilePhoneNumber,
                verificationCode,
                tempToken).enqueue(new ApiCallback<OAuthTokenResult>() {

            @Override
            protected void onSuccess(OAuthTokenResult data) {
                super.onSuccess(data);
                if (data.getCode() == 0) {
                    // The token is stored first, and the user info call is chained here, so it
                    // starts only after a successful bind.
                    XqqContext.updateContext(data);
                    mAccountService.userInfo().enqueue(new ApiCallback<UserInfoResult>() {

                        @Override
                        protected void onSuccess(UserInfoResult data) {
                            super.onSuccess(data);
                            if (data.getCode() == 0) {
                                // The profile is written to XqqContext before the view navigates
                                // away with it.
                                XqqContext.updateContext(data.getUserInfo());
                                mView.onGetInfoSuccess(data.getUserInfo());
                            } else {
                                onFailure(data);
                            }
                        }

                        @Override
                        protected void onFailure(GenericResult data) {
                            super.onFailure(data);
                            // A failed profile load counts as a failed login, so the view
                            // re-enables login even though the token is already stored.
                            mView.onLoginFail();
                        }
                    });
                } else {
                    onFailure(data);
                }
            }

            @Override
            protected void onFailure(GenericResult data) {
                super.onFailure(data);
                mView.onLoginFail();
            }
        });
    }
}
