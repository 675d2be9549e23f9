/*
 * Declares the collect and uncollect operations for a course in a suite, plus a single view
 * callback for when either of them fails.
 */
package com.lorvimex.mmxqq.mvp.courseDetailFragment;

import com.lorvimex.mmxqq.mvp.BasePresenter;

public interface CourseDetailFragmentContract {

    abstract class Presenter<V> extends BasePresenter<V>{
        abstract void collect(int id, int suiteId);
        abstract void uncollect(int id, int suiteId);

    }

    interface View{
        void onCollectActionFail();
    }
}
