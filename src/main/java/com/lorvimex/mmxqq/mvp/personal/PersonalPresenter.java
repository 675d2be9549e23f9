/*
 * Fetches the personal home page from the account service and passes the outcome to the view.
 * Retrofit runs the call asynchronously. A zero result code goes to onDataLoaded. A non-zero code
 * is sent through onFailure, so server errors and transport failures both end in onDataLoadFail.
 * Each callback checks mView first, so a view detached before the reply gets nothing.
 */
package com.lorvimex.mmxqq.mvp.personal;

import com.lorvimex.mmxqq.apiInterface.IAccountService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.MyHomePageResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;

import retrofit2.Call;

public class PersonalPresenter extends PersonalContract.Presenter<PersonalContract.View> {
    public PersonalPresenter(PersonalContract.View view) {
        onCreate(view);
    }

    @Override
    void getData() {
        IAccountService iAccountService = AppClient.retrofit().create(IAccountService.class);
        Call<MyHomePageResult> call = iAccountService.getMyHomePage();
        call.enqueue(new ApiCallback<MyHomePageResult>(ApiCallback.TYPE_NOT_SHOW) {
            @Override
            protected void onSuccess(MyHomePageResult result) {
                super.onSuccess(result);
                if (result.getCode() == 0) {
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
