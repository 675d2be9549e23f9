/*
 * Sends collect and uncollect requests for a course in a suite through one ICourseService created
 * in the constructor and reused for both. On code 0 the presenter shows a toast itself and never
 * calls the view. Any other code, or a failed call, goes to onFailure, which calls
 * onCollectActionFail when mView is not null.
 */
package com.lorvimex.mmxqq.mvp.courseDetailFragment;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiInterface.ICourseService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.utils.ToastUtil;

public class CourseDetailFragmentPresenter extends CourseDetailFragmentContract.Presenter<CourseDetailFragmentContract.View> {
    private ICourseService mService;

    public CourseDetailFragmentPresenter(CourseDetailFragmentContract.View view) {
        onCreate(view);
        // The service is built once here, after onCreate, and shared by both requests.
        mService = AppClient.retrofit().create(ICourseService.class);
    }

    @Override
    void collect(int id, int suiteId) {
        mService.collect(id, suiteId).enqueue(new ApiCallback<GenericResult>() {
            @Override
            protected void onSuccess(GenericResult result) {
                super.onSuccess(result);
                // Success only shows a toast; the view is not told.
                if (result.getCode() == 0) {
                    ToastUtil.getInstance().showToast(R.string.favourite_success);
                } else {
                    // Routes a non-zero code into the same failure path as a failed call.
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null) {
                    mView.onCollectActionFail();
                }
            }
        });
    }

    @Override
    void uncollect(int id, int suiteId) {
        mService.unCollect(id, suiteId).enqueue(new ApiCallback<GenericResult>() {
            @Override
            protected void onSuccess(GenericResult result) {
                super.onSuccess(result);
                if (result.getCode() == 0) {
                    // A non-zero code goes to the same onCollectActionFail callback as collect
                    // uses, so the view cannot tell the two apart.
                    ToastUtil.getInstance().showToast(R.string.cancel_favourite_success);

                } else {
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null) {
                    mView.onCollectActionFail();
                }
            }
        });
    }
}
