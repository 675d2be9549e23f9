package com.lorvimex.mmxqq.mvp.suiteCourse;

import com.lorvimex.mmxqq.mvp.BasePresenter;

/**
 * SuiteCourseContract.
 * View 与 Presenter 放在同一个类中定义。
 */

public interface SuiteCourseContract {
    /**
     * Results of a revokePlan request, reported back to the view.
     */
    interface View {

        void onRevokeSuccess();

        void onRevokeFail();
    }

    abstract class Presenter<V> extends BasePresenter<V> {

        abstract void revokePlan(int id);
    }
}
