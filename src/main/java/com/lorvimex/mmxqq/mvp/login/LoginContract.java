/*
 * Declares what the login screen and its presenter offer each other: View holds the outcome
 * callbacks and Presenter holds the requests.
 */
package com.lorvimex.mmxqq.mvp.login;

import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.model.UserInfo;
import com.lorvimex.mmxqq.mvp.BasePresenter;

interface LoginContract {
    interface View {
        void onLoginFail();

        void onSendCodeFail();

        void onGetInfoSuccess(UserInfo userInfo);

        void onAuthFinish(OAuthTokenResult tokenResult);

        void onAuthComplete();
    }

    /**
     * Every request has an empty default body and package-private access, so only this package
     * calls them and LoginPresenter overrides them.
     */
    abstract class Presenter<V> extends BasePresenter<V> {
        void sendCode(String phone, String type) {}

        void login(String phone, String code) {}

        void startWxAuth() {}

        void startWeiboAuth() {}

        void startQQAuth() {}

        void handleQQAuth(int requestCode) {}

        void getUserInfo() {}
    }
}
