/*
 * Sends a name change to the account service and reports the outcome to the view. saveName marks a
 * request as pending. The flag stays set until ApiCallback's onNetworkFinish, and the activity
 * reads it through isSendingRequest to keep Save disabled meanwhile.
 */
package com.lorvimex.mmxqq.mvp.editName;

import com.lorvimex.mmxqq.apiInterface.IAccountService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;

import retrofit2.Call;

public class EditNamePresenter extends EditNameContract.Presenter<EditNameContract.View> {
    private boolean isSendingRequest = false;

    public EditNamePresenter(EditNameContract.View view) {
        onCreate(view);
    }

    @Override
    void saveName(String name) {
        isSendingRequest = true;

        IAccountService service = AppClient.retrofit().create(IAccountService.class);
        // The avatar currently held in XqqContext is sent along with the new name.
        Call<GenericResult> call = service.updateProfile(name, XqqContext.context().getAvatar());
        call.enqueue(new ApiCallback<GenericResult>() {
            @Override
            protected void onSuccess(GenericResult result) {
                super.onSuccess(result);
                if (result.getCode() == 0) {
                    if (mView != null)
                        mView.onSaveSuccess(result);
                } else {
                    // A reply with a non-zero code takes the same path as a failed request, so the
                    // view gets onSaveFail.
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null)
                    mView.onSaveFail();
            }

            @Override
            protected void onNetworkFinish() {
                super.onNetworkFinish();
                isSendingRequest = false;
            }
        });
    }

    @Override
    boolean isSendingRequest() {
        return isSendingRequest;
    }
}
