/*
 * Presenter for the suite course screen that turns four server requests (revoking a plan, loading
 * a suite's detail, and adding or removing a favourite) into callbacks on the attached view. Each
 * method builds its service from AppClient.retrofit() and enqueues an ApiCallback. In every
 * callback, a reply whose code is not 0 is routed into onFailure, so the view hears of server-side
 * errors and transport failures through the same fail method. The view is called only while mView
 * is non-null, and the data and favourite callbacks cast mView to SuiteCourseContract.DataView, so
 * the attached view must implement that interface as well.
 */
package com.lorvimex.mmxqq.mvp.suiteCourse;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiInterface.ICourseService;
import com.lorvimex.mmxqq.apiInterface.ITaskService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.SuiteCourseDetailResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.utils.ToastUtil;

public class SuiteCoursePresenter extends SuiteCourseContract.Presenter<SuiteCourseContract.View> {
    public SuiteCoursePresenter(SuiteCourseContract.View view) {
        onCreate(view);
    }
    @Override
    void revokePlan(int planId) {
        ITaskService api = AppClient.retrofit().create(ITaskService.class);
        api.revokePlan(planId).enqueue(new ApiCallback<GenericResult>() {
            @Override
            protected void onSuccess(GenericResult result) {
                super.onSuccess(result);
                // Only code 0 counts as revoked; any other code falls through to onFailure below,
                // so the view gets onRevokeFail for it as well.
                if (result.getCode() == 0) {
                    if (mView != null) mView.onRevokeSuccess();
                } else {
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                // The null check skips the callback when no view is attached by the time the reply
                // arrives.
                if (mView != null) mView.onRevokeFail();
            }
        });
    }

    /**
     * For SuiteCourseActivity: the suite itself, never redirected to a course (as
     * CourseDetailPresenter.getData(suiteId, true)).
     */
    @Override
    void getData(int suiteId) {
        ICourseService service = AppClient.retrofit().create(ICourseService.class);
        service.suiteDetail(suiteId, 1).enqueue(new ApiCallback<SuiteCourseDetailResult>() {
            @Override
            protected void onSuccess(SuiteCourseDetailResult result) {
                super.onSuccess(result);
                if (result.getCode() == 0) {
                    // The cast requires the view to also implement DataView; a view implementing
                    // only SuiteCourseContract.View would throw ClassCastException here.
                    if (mView != null) ((SuiteCourseContract.DataView) mView).onDataLoadSuccess(result);
                } else {
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null) ((SuiteCourseContract.DataView) mView).onDataLoadFail();
            }
        });
    }

    /**
     * Same as CourseDetailFragmentPresenter.collect: success only shows a toast.
     */
    @Override
    void collect(int id, int suiteId) {
        ICourseService service = AppClient.retrofit().create(ICourseService.class);
        service.collect(id, suiteId).enqueue(collectCallback(R.string.favourite_success));
    }

    @Override
    void uncollect(int id, int suiteId) {
        ICourseService service = AppClient.retrofit().create(ICourseService.class);
        service.unCollect(id, suiteId).enqueue(collectCallback(R.string.cancel_favourite_success));
    }

    /**
     * Shared by collect and uncollect, which differ only in the success toast text; both report
     * failure through onCollectActionFail. For example, collect passes R.string.favourite_success,
     * so a code-0 reply shows that toast and nothing is sent to the view.
     */
    private ApiCallback<GenericResult> collectCallback(final int successText) {
        return new ApiCallback<GenericResult>() {
            @Override
            protected void onSuccess(GenericResult result) {
                super.onSuccess(result);
                if (result.getCode() == 0) {
                    ToastUtil.getInstance().showToast(successText);
                } else {
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null) ((SuiteCourseContract.DataView) mView).onCollectActionFail();
            }
        };
    }
}
