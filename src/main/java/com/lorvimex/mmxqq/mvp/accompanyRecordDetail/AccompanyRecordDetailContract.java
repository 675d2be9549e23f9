package com.lorvimex.mmxqq.mvp.accompanyRecordDetail;

import com.lorvimex.mmxqq.apiResult.LogDetailResult;
import com.lorvimex.mmxqq.mvp.BasePresenter;

/**
 * Pairs the record detail view's success and failure callbacks with an abstract presenter whose
 * getData loads one record by id.
 */
interface AccompanyRecordDetailContract {
    interface View {
        void onDataLoadSuccess(LogDetailResult result);

        void onDataLoadFail();
    }

    abstract class Presenter<V> extends BasePresenter<V> {
        abstract void getData(int id);
    }
}
