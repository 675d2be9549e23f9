/*
 * Submits add-to-plan requests and blocks duplicates with a flag. AddToTask ignores calls while a
 * request is in flight. The flag is set before enqueueing and cleared in onNetworkFinish. A code-0
 * response reports success to the view, and any other code goes through onFailure, so the view
 * gets onAddFail.
 */
package com.lorvimex.mmxqq.mvp.addMission;

import com.lorvimex.mmxqq.apiInterface.ITaskService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.model.AddToTaskModel;

public class AddMissionPresenter extends AddMissionContract.Presenter<AddMissionContract.View> {

    /**
     * Read by the activity's checkRightItemEnable to keep Join disabled while a request is
     * pending.
     */
    private boolean isSendingRequest = false;

    public AddMissionPresenter(AddMissionContract.View view){
        onCreate(view);
    }

    @Override
    void AddToTask(AddToTaskModel model){
        // A call made while the flag is set does nothing and triggers no view callback. The
        // earlier request's callback is what later hides the activity's loading dialog.
        if (!isSendingRequest) {
            isSendingRequest = true;
            ITaskService service = AppClient.retrofit().create(ITaskService.class);
            service.createPlan(model).enqueue(new ApiCallback<GenericResult>() {
                @Override
                protected void onSuccess(GenericResult result) {
                    super.onSuccess(result);
                    if (result.getCode() == 0) {
                        if (null != mView)
                            mView.onAddSuccess();
                    } else {
                        onFailure(result);
                    }
                }

                @Override
                protected void onFailure(GenericResult result) {
                    super.onFailure(result);
                    if (null != mView)
                        mView.onAddFail();
                }

                @Override
                protected void onNetworkFinish() {
                    super.onNetworkFinish();
                    // Clearing the flag here lets the next AddToTask call through, whether the
                    // previous request succeeded or failed.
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
