/*
 * Defines how the home screen view and its presenter talk to each other. The presenter offers a
 * cached load, a first network load and a refresh load, and reports each result back through the
 * view callbacks.
 */
package com.lorvimex.mmxqq.mvp.main;

import com.lorvimex.mmxqq.apiResult.HomeResult;
import com.lorvimex.mmxqq.mvp.BasePresenter;

public interface MainContract {

    interface View {

        void onGetCacheSuccess(HomeResult result);
        void onGetDataSuccessAtFirst(HomeResult result);

        void onLoadSuccess(HomeResult result);

        void onLoadFail();
    }

    abstract class Presenter<V> extends BasePresenter<V> {

        abstract void getDataAtFirst();

        abstract void getDataFromCache();

        abstract void getData();

    }

}
