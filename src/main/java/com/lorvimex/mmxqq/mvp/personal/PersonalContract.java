/*
 * Defines the personal page's contract: the view gets home-page results or a failure, and the
 * presenter fetches them.
 */
package com.lorvimex.mmxqq.mvp.personal;

import com.lorvimex.mmxqq.apiResult.MyHomePageResult;
import com.lorvimex.mmxqq.mvp.BasePresenter;

public interface PersonalContract {
    interface View {
        void onDataLoaded(MyHomePageResult result);

        void onDataLoadFail();
    }

    abstract class Presenter<V> extends BasePresenter<V> {
        abstract void getData();
    }
}
