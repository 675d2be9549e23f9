/*
 * Sends a matching request for a mobile number through the create endpoint, allows only one
 * request in flight at a time, and reports success or failure to the attached view.
 */
package com.lorvimex.mmxqq.mvp.inviteMateWithMobile;

import com.lorvimex.mmxqq.apiInterface.IMatchingRequestService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;

public class InviteMateWithMobilePresenter
        extends InviteMateWithMobileContract.Presenter<InviteMateWithMobileContract.View> {

    private IMatchingRequestService mService;
    /**
     * True from the start of a send until onNetworkFinish. While it is true, sendMobile calls are
     * ignored and checkButton keeps the send button disabled.
     */
    private boolean isSendingRequest = false;

    public InviteMateWithMobilePresenter(InviteMateWithMobileContract.View view) {
        onCreate(view);

        mService = AppClient.retrofit().create(IMatchingRequestService.class);
    }

    @Override
    void sendMobile(String mobilePhone) {

        // Repeated calls, such as a double tap or Enter on both key down and key up, are dropped
        // silently instead of sending duplicate requests.
        if (!isSendingRequest) {
            isSendingRequest = true;

            mService.create(mobilePhone).enqueue(new ApiCallback<GenericResult>() {
                @Override
                protected void onSuccess(GenericResult result) {
                    super.onSuccess(result);
                    // Non-zero codes are passed to onFailure so the view sees a single failure
                    // path.
                    if (result.getCode() == 0) {
                        if (mView != null) {
                            mView.onSendSuccess();
                        }
                    } else {
                        onFailure(result);
                    }
                }

                @Override
                protected void onFailure(GenericResult result) {
                    super.onFailure(result);
                    if (mView != null) {
                        mView.onSendFail();
                    }
                }

                @Override
                protected void onNetworkFinish() {
                    super.onNetworkFinish();
                    // The flag is cleared only here, so a new send becomes possible only after
                    // this callback runs.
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
