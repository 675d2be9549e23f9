/*
 * sendMobile starts a request, isSendingRequest lets the view gate its button, and results return
 * through the view callbacks.
 */
package com.lorvimex.mmxqq.mvp.inviteMateWithMobile;

import com.lorvimex.mmxqq.mvp.BasePresenter;

public interface InviteMateWithMobileContract {

    abstract class Presenter<V> extends BasePresenter<V> {

        abstract void sendMobile(String mobile);

        abstract boolean isSendingRequest();
    }

    interface View {
        void onSendSuccess();
        void onSendFail();
    }
}
