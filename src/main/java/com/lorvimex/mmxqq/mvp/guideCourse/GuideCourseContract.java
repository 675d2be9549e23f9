package com.lorvimex.mmxqq.mvp.guideCourse;

import com.lorvimex.mmxqq.apiResult.GuideDetailResult;
import com.lorvimex.mmxqq.mvp.BasePresenter;

public interface GuideCourseContract {

    interface View {
        void onDataLoadSuccess(GuideDetailResult result);
        void onDataLoadFail();
    }

    /**
     * Loads one guide course by its id and its suite's id and reports the result to View.
     */
    abstract class Presenter<V> extends BasePresenter<V> {
        abstract void getData(int id, int suiteId);
    }

}
