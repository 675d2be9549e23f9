/*
 * Loads a single record by id through ITaskService.logDetail. Each getData call creates the
 * service and a fresh callback. Code 0 results go to onDataLoadSuccess. Other codes go through
 * onFailure, which reports onDataLoadFail. Both skip the view after onDestroy has cleared mView.
 */
package com.lorvimex.mmxqq.mvp.accompanyRecordDetail;

import com.lorvimex.mmxqq.apiInterface.ITaskService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.LogDetailResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;

class AccompanyRecordDetailPresenter extends AccompanyRecordDetailContract.Presenter<AccompanyRecordDetailContract.View> {
    AccompanyRecordDetailPresenter(AccompanyRecordDetailContract.View view) {
        onCreate(view);
    }

    @Override
    void getData(int id) {
        ITaskService service = AppClient.retrofit().create(ITaskService.class);
        service.logDetail(id).enqueue(new ApiCallback<LogDetailResult>() {
            @Override
            protected void onSuccess(LogDetailResult result) {
                super.onSuccess(result);
                if (result.getCode() == 0) {
                    if (mView != null) {
                        mView.onDataLoadSuccess(result);
                    }
                } else {
                    // A non-zero code is routed to onFailure, so the view receives onDataLoadFail
                    // instead of the data.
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
