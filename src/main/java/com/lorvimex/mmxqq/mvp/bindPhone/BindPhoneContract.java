/*
 * Declares the phone-binding contract: the presenter sends verification codes and binds accounts,
 * and the view hears about failed logins, failed code sends and the loaded profile.
 */
package com.lorvimex.mmxqq.mvp.bindPhone;

import com.lorvimex.mmxqq.model.UserInfo;
import com.lorvimex.mmxqq.mvp.BasePresenter;

interface BindPhoneContract {

    interface View {

        void onLoginFail();

        void onSendCodeFail();

        void onGetInfoSuccess(UserInfo profile);
    }

    abstract class Presenter<V> extends BasePresenter<V> {

        void sendCode(String mobilePhoneNumber, String type) {
        }

        void bindAccount(String mobilePhoneNumber, String verificationCode, String tempToken) {

        }
    }
}
