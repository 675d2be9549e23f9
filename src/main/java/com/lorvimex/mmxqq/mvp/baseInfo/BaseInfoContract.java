/*
 * Declares the view callbacks for the avatar upload flow and the presenter's single uploadAvatar
 * entry point.
 */
package com.lorvimex.mmxqq.mvp.baseInfo;

import android.net.Uri;

import com.lorvimex.mmxqq.mvp.BasePresenter;

interface BaseInfoContract {

    interface View {
        void showLoading();

        void hideLoading();

        void uploadSuccess(String uuid);
    }

    abstract class Presenter<V> extends BasePresenter<V> {
        abstract void uploadAvatar(Uri data);
    }
}
