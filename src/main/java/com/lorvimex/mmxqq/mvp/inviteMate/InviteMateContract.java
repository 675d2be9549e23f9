/*
 * Links the invite screen to its presenter: getData starts loading, and the result comes back
 * through one of the two view callbacks.
 */
package com.lorvimex.mmxqq.mvp.inviteMate;

import com.lorvimex.mmxqq.apiResult.MyInviteResult;
import com.lorvimex.mmxqq.mvp.BasePresenter;

interface InviteMateContract {

    abstract class Presenter<V> extends BasePresenter<V> {
        abstract void getData();
    }

    interface View {

        void onDataLoaded(MyInviteResult result);

        void onDataLoadFail();
    }
}
