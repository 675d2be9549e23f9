/*
 * Declares the contract between the system message screen and its presenter: the view's success
 * and fail callbacks, and a presenter that loads one page after a given message id.
 */
package com.lorvimex.mmxqq.mvp.systemMessage;

import com.lorvimex.mmxqq.apiResult.SystemMessageResult;
import com.lorvimex.mmxqq.mvp.BasePresenter;

interface SystemMessageContract {
    interface View {
        void onDataLoadSuccess(SystemMessageResult result);
        void onDataLoadFail();
    }

    abstract class Presenter<V> extends BasePresenter<V> {
        abstract void getData(int lastId);
    }
}
