/*
 * Declares the baby-info presenter's profile-fill request and the success and failure callbacks
 * the view receives once the server answers.
 */
package com.lorvimex.mmxqq.mvp.chooseInfo;

import com.lorvimex.mmxqq.dataType.BabyStatus;
import com.lorvimex.mmxqq.dataType.Gender;
import com.lorvimex.mmxqq.mvp.BasePresenter;

interface ChooseBabyInfoContract {

    interface View {

        void onFillSuccess();

        void onFillFailure();
    }

    abstract class Presenter<V> extends BasePresenter<V> {

        void fillUpProfile(Gender gender, BabyStatus babyStatus, Gender babyGender, String babyBirth) {
        }
    }
}
