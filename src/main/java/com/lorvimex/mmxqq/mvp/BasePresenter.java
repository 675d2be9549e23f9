/*
 * Holds the attached view from onCreate until onDestroy sets it back to null.
 */
package com.lorvimex.mmxqq.mvp;

public class BasePresenter<V> {
    protected V mView;

    public void onCreate(V view) {
        mView = view;
    }

    public void onDestroy() {
        mView = null;
    }
}
