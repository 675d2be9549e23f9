/*
 * Loads, accepts or rejects a match request by id through one IMatchingRequestService and reports
 * each result to the view. All three operations share the isSendingRequest flag, so only one
 * request runs at a time. A call made while the flag is set is dropped and produces no view
 * callback. The flag is cleared only in onNetworkFinish, so the next request can start only after
 * ApiCallback reports the call finished.
 */
package com.lorvimex.mmxqq.mvp.handleMatchingRequest;

import com.lorvimex.mmxqq.apiInterface.IMatchingRequestService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.ShowMatchRequestResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;

import retrofit2.Call;

public class HandleMatchingRequestPresenter extends
        HandleMatchingRequestContract.Presenter<HandleMatchingRequestContract.View> {

    private IMatchingRequestService mService;
    private boolean isSendingRequest = false;

    public HandleMatchingRequestPresenter(HandleMatchingRequestContract.View view) {
        onCreate(view);
        // Built once and reused by show, accept and reject.
        mService = AppClient.retrofit().create(IMatchingRequestService.class);
    }

    @Override
    void show(int id) {
        // Drops the call if any request is pending, not only another show.
        if (!isSendingRequest) {
            isSendingRequest = true;
            Call<ShowMatchRequestResult> call = mService.show(id);
            call.enqueue(new ApiCallback<ShowMatchRequestResult>() {
                @Override
                protected void onSuccess(ShowMatchRequestResult result) {
                    super.onSuccess(result);
                    // Code 0 means success; any other code is passed to onFailure, so the view
                    // gets onDataLoadFail just as for a failed request.
                    if (result.getCode() == 0) {
                        // The view is notified only while mView is set.
                        if (mView != null)
                            mView.onDataLoadSuccess(result);
                    } else {
                        onFailure(result);
                    }
                }

                @Override
                protected void onFailure(GenericResult result) {
                    super.onFailure(result);
                    if (mView != null)
                        mView.onDataLoadFail();
                }

                @Override
                protected void onNetworkFinish() {
                    super.onNetworkFinish();
                    isSendingRequest = false;
                }
            });
        }
    }

    @Override
    void accept(int id) {
        // Same single-request guard as show, so a pending load also blocks an accept.
        if (!isSendingRequest) {
            isSendingRequest = true;
            Call<GenericResult> call = mService.accept(id);
            call.enqueue(new ApiCallback<GenericResult>() {
                @Override
                protected void onSuccess(GenericResult result) {
                    super.onSuccess(result);
                    // A non-zero code becomes onAcceptFail through onFailure, which lets the view
                    // re-enable the button.
                    if (result.getCode() == 0) {
                        if (mView != null)
                            mView.onAcceptSuccess(result);
                    } else {
                        onFailure(result);
                    }
                }

                @Override
                protected void onFailure(GenericResult result) {
                    super.onFailure(result);
                    if (mView != null)
                        mView.onAcceptFail();
                }

                @Override
                protected void onNetworkFinish() {
                    super.onNetworkFinish();
                    isSendingRequest = false;
                }
            });
        }
    }

    @Override
    void reject(int id) {
        // Same guard and result handling as accept, ending in onRejectSuccess or onRejectFail.
        if (!isSendingRequest) {
            isSendingRequest = true;
            Call<GenericResult> call = mService.reject(id);
            call.enqueue(new ApiCallback<GenericResult>() {
                @Override
                protected void onSuccess(GenericResult result) {
                    super.onSuccess(result);
                    if (result.getCode() == 0) {
                        if (mView != null)
                            mView.onRejectSuccess(result);
                    } else {
                        onFailure(result);
                    }
                }

                @Override
                protected void onFailure(GenericResult result) {
                    super.onFailure(result);
                    if (mView != null)
                        mView.onRejectFail();
                }

                @Override
                protected void onNetworkFinish() {
                    super.onNetworkFinish();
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
