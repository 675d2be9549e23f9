package com.lorvimex.mmxqq.mvp.courseDetail;

import com.lorvimex.mmxqq.apiResult.CourseDetailResult;
import com.lorvimex.mmxqq.apiResult.SuiteCourseDetailResult;
import com.lorvimex.mmxqq.mvp.BasePresenter;

/**
 * Presenter methods are package-private abstract, so every implementation must live in this
 * package.
 */
public interface CourseDetailContract {

    interface View {

        void onDataLoadSuccess(CourseDetailResult result);

        void onDataLoadSuccess(SuiteCourseDetailResult result);

        void onDataLoadFail();

        void onRevokeSuccess();

        void onRevokeFail();

        void onAssignSuccess();

        void onAssignFail();
    }

    abstract class Presenter<V> extends BasePresenter<V> {

        abstract void getData(int id, int suiteId);

        abstract void getData(int suiteId, boolean noRedirect);

        abstract void revokePlan(int planId);

        abstract void assignTask(int taskId, int assignTo);
    }
}
