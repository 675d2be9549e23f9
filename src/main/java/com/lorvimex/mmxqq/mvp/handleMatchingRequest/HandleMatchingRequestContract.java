/*
 * Pairs the match-request screen with its presenter: one success and one failure callback for each
 * of show, accept and reject, plus the pending-request check the screen uses to drop taps.
 */
package com.lorvimex.mmxqq.mvp.handleMatchingRequest;

import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.ShowMatchRequestResult;
import com.lorvimex.mmxqq.mvp.BasePresenter;

interface HandleMatchingRequestContract {
    interface View {
        void onDataLoadSuccess(ShowMatchRequestResult result);

        void onDataLoadFail();

        void onAcceptSuccess(GenericResult result);

        void onAcceptFail();

        void onRejectSuccess(GenericResult result);

        void onRejectFail();
    }

    abstract class Presenter<V> extends BasePresenter<V> {
        abstract void show(int id);

        abstract void accept(int id);

        abstract void reject(int id);

        abstract boolean isSendingRequest();
    }
}
