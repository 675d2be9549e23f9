package com.lorvimex.mmxqq.mvp.guideCourse;

import com.lorvimex.mmxqq.apiResult.GuideDetailResult;
import com.lorvimex.mmxqq.mvp.BasePresenter;

public interface GuideCourseContract {

    interface View {
        void onDataLoadSuccess(GuideDetailResult result);
        void onDataLoadFail();
    }

    /**
     * Loads one guide course by day and course id and reports the result to View.
     */
    abstract class Presenter<V> extends BasePresenter<V> {
        abstract void getData(int guideCourseDay, int guideCourseId);
    }

}
