/*
 * Fetches pages of plans through ITaskService.planList. The page counter is kept across calls, so
 * each getData requests the next page. One shared callback passes code 0 results to the view and
 * advances the page. Any other code goes through onFailure, which reports onGetDataFail. Both skip
 * the view once mView is null.
 */
package com.lorvimex.mmxqq.mvp.accompanyPlan;

import com.lorvimex.mmxqq.apiInterface.ITaskService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.PlanListResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;

public class AccompanyPlanPresenter extends AccompanyPlanContract.Presenter<AccompanyPlanContract.View> {
    private ITaskService mService;
    private ApiCallback<PlanListResult> mApiCallback;
    private int page;

    public AccompanyPlanPresenter(AccompanyPlanContract.View view) {
        onCreate(view);
        mService = AppClient.retrofit().create(ITaskService.class);
        page = 1;

        mApiCallback = new ApiCallback<PlanListResult>() {
            @Override
            protected void onSuccess(PlanListResult result) {
                super.onSuccess(result);
                if (result.getCode() == 0) {
                    if (mView != null) {
                        mView.onGetDataSuccess(result);
                    }
                    // The page advances only on a successful code, so a failed page is requested
                    // again. For example, the first success moves page from 1 to 2.
                    ++page;
                } else {
                    // A non-zero code is treated as a failure so the view gets onGetDataFail.
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null) {
                    mView.onGetDataFail();
                }
            }
        };
    }

    @Override
    void getData(int userId) {
        mService.planList(userId, page).enqueue(mApiCallback);
    }
}
