/*
 * Submits the parent and baby profile through the account service and reports the outcome to the
 * view, turning a nonzero result code into the failure callback.
 */
package com.lorvimex.mmxqq.mvp.chooseInfo;

import com.lorvimex.mmxqq.apiInterface.IAccountService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.dataType.BabyStatus;
import com.lorvimex.mmxqq.dataType.Gender;

public class ChooseBabyInfoPresenter extends ChooseBabyInfoContract.Presenter<ChooseBabyInfoContract.View> {

    IAccountService mAccountService;

    public ChooseBabyInfoPresenter(ChooseBabyInfoContract.View view) {
        onCreate(view);
        mAccountService = AppClient.retrofit().create(IAccountService.class);
    }

    @Override
    public void fillUpProfile(Gender gender, BabyStatus babyStatus, Gender babyGender, String babyBirth) {
        // A missing baby gender is sent as null; gender itself must be non-null, since toString is
        // called on it.
        String babyGenderName = babyGender == null ? null : babyGender.toString();
        mAccountService.filledUpProfile(gender.toString(), babyStatus.getValue(), babyGenderName, babyBirth).enqueue(new ApiCallback<GenericResult>() {

            @Override
            protected void onSuccess(GenericResult data) {
                super.onSuccess(data);
                // A detached view also falls through to onFailure, which then does nothing because
                // of its own null check.
                if (mView != null && data.getCode() == 0) {
                    mView.onFillSuccess();
                } else {
                    onFailure(data);
                }
            }

            @Override
            protected void onFailure(GenericResult data) {
                super.onFailure(data);
                if (mView != null) {
                    mView.onFillFailure();
                }
            }
        });
    }
}
