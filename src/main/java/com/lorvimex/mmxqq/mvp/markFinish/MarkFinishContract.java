/*
 * Pairs the mark-finish screen with its presenter: the presenter submits a task completion and
 * reports success with the server result, or failure.
 */
package com.lorvimex.mmxqq.mvp.markFinish;

import com.lorvimex.mmxqq.apiResult.CompleteTaskResult;
import com.lorvimex.mmxqq.mvp.BasePresenter;

interface MarkFinishContract {
    interface View {
        void onSubmitSuccess(CompleteTaskResult result);
        void onSubmitFail();
    }

    abstract class Presenter<V> extends BasePresenter<V> {
        abstract void completeTask(int planId, String time, String log, String[] images);
        abstract boolean isSendingRequest();
    }
}
