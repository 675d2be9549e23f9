/*
 * Fetches guide course details with a Retrofit ICourseService and forwards the outcome to the
 * attached view. A response with code 0 goes to onDataLoadSuccess. A nonzero code is routed into
 * the callback's own onFailure, so server error codes and ApiCallback failures both end in
 * onDataLoadFail. Both paths check mView for null, so nothing is delivered once no view is
 * attached.
 */
package com.lorvimex.mmxqq.mvp.guideCourse;

import com.lorvimex.mmxqq.apiInterface.ICourseService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.GuideDetailResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;

public class GuideCoursePresenter extends GuideCourseContract.Presenter<GuideCourseContract.View>{
    public GuideCoursePresenter(GuideCourseContract.View view) {
        // onCreate attaches the view as mView, which the callbacks below read.
        onCreate(view);
    }

    @Override
    void getData(int id, int suiteId) {
        // A new service proxy is created on each call; the request runs asynchronously through
        // enqueue.
        ICourseService service = AppClient.retrofit().create(ICourseService.class);
        service.guideDetail(id, suiteId).enqueue(new ApiCallback<GuideDetailResult>(){
            @Override
            protected void onSuccess(GuideDetailResult result) {
                super.onSuccess(result);
                if (result.getCode() == 0) {
                    if (mView != null)
                        mView.onDataLoadSuccess(result);
                } else {
                    // Reusing onFailure keeps a single failure path for the view.
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null)
                    mView.onDataLoadFail();
            }
        });
    }
}
