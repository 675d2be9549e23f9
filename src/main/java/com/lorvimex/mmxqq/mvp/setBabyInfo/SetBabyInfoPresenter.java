/*
 * Sends the baby-profile update to the account service and reports the result to the view.
 * isSendingRequest is true from the moment a request is started until its onNetworkFinish callback
 * runs. The activity reads it so it won't re-enable submit while a save is in flight. A non-zero
 * result code is sent through onFailure, so the view gets onUpdateFail both for server rejections
 * and for transport failures.
 */
package com.lorvimex.mmxqq.mvp.setBabyInfo;

import com.lorvimex.mmxqq.apiInterface.IAccountService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;

import retrofit2.Call;

public class SetBabyInfoPresenter extends SetBabyInfoContract.Presenter<SetBabyInfoContract.View> {
    private boolean isSendingRequest = false;

    public SetBabyInfoPresenter(SetBabyInfoContract.View view) {
        onCreate(view);
    }

    @Override
    void updateBabyInfo(String status, String gender, String birthday) {
        // The flag is set before the call is built, so a check made while the request is being set
        // up already sees it as in flight.
        isSendingRequest = true;
        IAccountService iAccountService = AppClient.retrofit().create(IAccountService.class);
        Call<GenericResult> call = iAccountService.updateBabyProfile(status, gender, birthday);
        call.enqueue(new ApiCallback<GenericResult>() {
            @Override
            protected void onSuccess(GenericResult result) {
                super.onSuccess(result);
                if (result.getCode() == 0) {
                    if (mView != null) {
                        mView.onUpdateSuccess();
                    }
                } else {
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null) {
                    mView.onUpdateFail();
                }
            }

            @Override
            protected void onNetworkFinish() {
                super.onNetworkFinish();
                // Cleared here rather than in onSuccess or onFailure, so it is reset however the
                // call ends.
                isSendingRequest = false;
            }
        });
    }

    @Override
    boolean isSendingRequest() {
        return isSendingRequest;
    }
}
