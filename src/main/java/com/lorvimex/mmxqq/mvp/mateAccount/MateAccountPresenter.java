/*
 * Sends the unlink request for the current couple, one at a time, and reports the result to the
 * view.
 */
package com.lorvimex.mmxqq.mvp.mateAccount;

import com.lorvimex.mmxqq.apiInterface.IAccountService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.model.CoupleInfo;

public class MateAccountPresenter extends MateAccountContract.Presenter<MateAccountContract.View> {
    /**
     * Set while a request is outstanding; divorce calls made meanwhile do nothing.
     */
    private boolean isSendingRequest = false;

    public MateAccountPresenter(MateAccountContract.View view) {
        onCreate(view);
    }

    @Override
    void divorce() {
        if (!isSendingRequest) {
            isSendingRequest = true;

            IAccountService service = AppClient.retrofit().create(IAccountService.class);
            // The couple is read from the app context at call time, and its id identifies the link
            // to remove.
            CoupleInfo info = XqqContext.context().getCoupleInfo();
            if (info != null) {
                service.divorce(info.getId()).enqueue(new ApiCallback<GenericResult>() {
                    @Override
                    protected void onSuccess(GenericResult result) {
                        super.onSuccess(result);
                        // Non-zero codes are routed through onFailure so the view has a single
                        // failure path.
                        if (result.getCode() == 0) {
                            if (mView != null) {
                                mView.onDivorceSuccess();
                            }
                        } else {
                            onFailure(result);
                        }
                    }

                    @Override
                    protected void onFailure(GenericResult result) {
                        super.onFailure(result);
                        if (mView != null) {
                            mView.onDivorceFail();
                        }
                    }

                    @Override
                    protected void onNetworkFinish() {
                        super.onNetworkFinish();
                        // Reset once the network call ends so another attempt is possible.
                        isSendingRequest = false;
                    }
                });
            } else {
                // With no couple info nothing is sent: the guard is cleared and failure is
                // reported at once, so the activity re-enables its button.
                isSendingRequest = false;
                if (mView != null) {
                    mView.onDivorceFail();
                }
            }
        }
    }
}
