/*
 * Declares the callbacks EditNamePresenter sends to the name screen and the operations that screen
 * calls on the presenter.
 */
package com.lorvimex.mmxqq.mvp.editName;

import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.mvp.BasePresenter;

interface EditNameContract {
    interface View {
        void onSaveSuccess(GenericResult result);

        void onSaveFail();
    }

    abstract class Presenter<V> extends BasePresenter<V> {
        abstract void saveName(String name);

        abstract boolean isSendingRequest();
    }
}
