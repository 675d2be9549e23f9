/*
 * Loads the user's invite data from the myInvite endpoint through a Retrofit service and passes
 * the outcome to the attached view.
 */
package com.lorvimex.mmxqq.mvp.inviteMate;

import com.lorvimex.mmxqq.apiInterface.IMatchingRequestService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.MyInviteResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;

public class InviteMatePresenter extends InviteMateContract.Presenter<InviteMateContract.View> {

    public InviteMatePresenter(InviteMateContract.View view) {
        onCreate(view);

    }

    @Override
    void getData() {

        // A new service instance is created on every getData call.
        IMatchingRequestService service = AppClient.retrofit().create(IMatchingRequestService.class);

        service.myInvite().enqueue(new ApiCallback<MyInviteResult>() {
            @Override
            protected void onSuccess(MyInviteResult result) {
                super.onSuccess(result);

                // A response code other than 0 is routed into onFailure, so server errors and
                // transport failures both end in onDataLoadFail.
                if (result.getCode() == 0) {
                    // The view may be gone by the time the reply arrives, and in that case the
                    // result is dropped.
                    if (mView != null) {
                        mView.onDataLoaded(result);
                    }
                } else {
                    onFailure(result);
                }

            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null) {
                    mView.onDataLoadFail();
                }
            }
        });

    }
}
