/*
 * Declares the MVP contract for the suite course screen. View receives plan-revoke outcomes, and
 * DataView adds load and collect callbacks. Presenter declares revoke, load, collect and uncollect
 * actions for a BasePresenter subclass to implement.
 */
package com.lorvimex.mmxqq.mvp.suiteCourse;

import com.lorvimex.mmxqq.apiResult.SuiteCourseDetailResult;
import com.lorvimex.mmxqq.mvp.BasePresenter;

/**
 * SuiteCourseContract.
 * View 与 Presenter 放在同一个类中定义。
 */

public interface SuiteCourseContract {
    interface View {

        void onRevokeSuccess();

        void onRevokeFail();
    }

    /**
     * The earlier suite screen (SuiteCourseActivity) loads and collects the suite itself.
     */
    interface DataView extends View {

        void onDataLoadSuccess(SuiteCourseDetailResult result);

        void onDataLoadFail();

        void onCollectActionFail();
    }

    abstract class Presenter<V> extends BasePresenter<V> {

        /**
         * These abstract methods are package-private, so only presenters in this package can
         * implement and call them.
         */
        abstract void revokePlan(int id);

        abstract void getData(int suiteId);

        abstract void collect(int id, int suiteId);

        abstract void uncollect(int id, int suiteId);
    }
}
