/*
 * Fetches system messages in pages of 10 and reports each reply to the attached view. The service
 * is created once in the constructor and reused for every page. A reply counts as success only
 * when its code is 0; any other code is routed through onFailure, so the view gets onDataLoadFail
 * for both server and transport errors.
 */
package com.lorvimex.mmxqq.mvp.systemMessage;

import com.lorvimex.mmxqq.apiInterface.IAccountService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.SystemMessageResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;

public class SystemMessagePresenter extends SystemMessageContract.Presenter<SystemMessageContract.View> {
    private IAccountService mService;
    public SystemMessagePresenter(SystemMessageContract.View view) {
        onCreate(view);
        mService = AppClient.retrofit().create(IAccountService.class);
    }
    @Override
    void getData(int lastId) {
        mService.systemMessage(10, lastId).enqueue(new ApiCallback<SystemMessageResult>() {
            @Override
            protected void onSuccess(SystemMessageResult result) {
                super.onSuccess(result);
                if (result.getCode() == 0) {
                    if (mView != null) mView.onDataLoadSuccess(result);
                } else {
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null) mView.onDataLoadFail();
            }
        });
    }
}
