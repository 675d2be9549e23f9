package com.lorvimex.mmxqq.mvp.suiteCourse;

import com.lorvimex.mmxqq.apiInterface.ITaskService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;

public class SuiteCoursePresenter extends SuiteCourseContract.Presenter<SuiteCourseContract.View> {
    public SuiteCoursePresenter(SuiteCourseContract.View view) {
        onCreate(view);
    }
    @Override
    void revokePlan(int planId) {
        ITaskService api = AppClient.retrofit().create(ITaskService.class);
        // A reply with a non-zero code counts as a failed call. onSuccess hands it to onFailure,
        // so the view gets exactly one of onRevokeSuccess or onRevokeFail.
        api.revokePlan(planId).enqueue(new ApiCallback<GenericResult>() {
            @Override
            protected void onSuccess(GenericResult result) {
                super.onSuccess(result);
                if (result.getCode() == 0) {
                    // mView is checked for null before every call on the view.
                    if (mView != null) mView.onRevokeSuccess();
                } else {
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null) mView.onRevokeFail();
            }
        });
    }
}
