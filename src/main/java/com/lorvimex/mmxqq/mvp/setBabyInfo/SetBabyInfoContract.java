/*
 * Pairs the baby-info view's save success and failure callbacks with a presenter that submits the
 * form and reports whether a request is pending.
 */
package com.lorvimex.mmxqq.mvp.setBabyInfo;

import com.lorvimex.mmxqq.mvp.BasePresenter;

interface SetBabyInfoContract {
    interface View {
        void onUpdateSuccess();
        void onUpdateFail();
    }

    abstract class Presenter<V> extends BasePresenter<V> {
        abstract void updateBabyInfo(String status, String gender, String birthday);
        abstract boolean isSendingRequest();
    }
}
