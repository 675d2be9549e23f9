/*
 * Contract pairing a course list screen with its presenter: the presenter fetches pages, refreshes
 * or reads a cache, and reports back through the view's success and failure callbacks.
 */
package com.lorvimex.mmxqq.mvp.courseList;

import com.lorvimex.mmxqq.apiResult.CourseListResult;
import com.lorvimex.mmxqq.dataType.CourseListTab;
import com.lorvimex.mmxqq.mvp.BasePresenter;

public interface CourseListContract {
    interface View {
        void onRefreshSuccess(CourseListResult result);
        void onRefreshFail();
        void onDataLoadSuccess(CourseListResult result);
        void onDataLoadFail();
    }
    abstract class Presenter<V> extends BasePresenter<V> {
        abstract void getData();
        abstract void getData(CourseListTab tab);
        abstract void refresh();
        abstract void getCache();
    }
}
