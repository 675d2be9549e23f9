/*
 * Pairs the partner-account screen with its presenter, which unlinks the couple and reports
 * success or failure.
 */
package com.lorvimex.mmxqq.mvp.mateAccount;

import com.lorvimex.mmxqq.mvp.BasePresenter;

public interface MateAccountContract {
    interface View {
        void onDivorceSuccess();
        void onDivorceFail();
    }

    abstract class Presenter<V> extends BasePresenter<V> {
        abstract void divorce();
    }
}
