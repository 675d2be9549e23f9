/*
 * Sends one task-completion request at a time and reports the outcome to the view.
 */
package com.lorvimex.mmxqq.mvp.markFinish;

import com.lorvimex.mmxqq.apiInterface.ITaskService;
import com.lorvimex.mmxqq.apiResult.CompleteTaskResult;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;

public class MarkFinishPresenter extends MarkFinishContract.Presenter<MarkFinishContract.View> {
    /**
     * True from enqueue until the network callback finishes; completeTask calls made while it is
     * set are ignored, and the activity reads it to decide whether submit may be re-enabled.
     */
    private boolean isSendingRequest;

    public MarkFinishPresenter(MarkFinishContract.View view) {
        onCreate(view);
    }

    @Override
    void completeTask(int planId, String time, String log, String[] images) {
        if (!isSendingRequest) {
            isSendingRequest = true;
            ITaskService service = AppClient.retrofit().create(ITaskService.class);
            service.completeTask(planId, time, log, images).enqueue(new ApiCallback<CompleteTaskResult>() {
                @Override
                protected void onSuccess(CompleteTaskResult result) {
                    super.onSuccess(result);
                    // A response with a non-zero code is handled as a failure, so the view
                    // receives onSubmitFail instead of onSubmitSuccess.
                    if (result.getCode() == 0) {
                        // View callbacks are skipped whenever mView is null.
                        if (mView != null) {
                            mView.onSubmitSuccess(result);
                        }
                    } else {
                        onFailure(result);
                    }
                }

                @Override
                protected void onFailure(GenericResult result) {
                    super.onFailure(result);
                    if (mView != null) {
                        mView.onSubmitFail();
                    }
                }

                @Override
                protected void onNetworkFinish() {
                    super.onNetworkFinish();
                    // Clears the guard so a later submit can be sent.
                    isSendingRequest = false;
                }
            });
        }
    }

    @Override
    boolean isSendingRequest() {
        return isSendingRequest;
    }
}
