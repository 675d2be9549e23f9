/*
 * Pairs the plan list view's success and failure callbacks with an abstract presenter whose
 * getData takes the id to list plans for.
 */
package com.lorvimex.mmxqq.mvp.accompanyPlan;

import com.lorvimex.mmxqq.apiResult.PlanListResult;
import com.lorvimex.mmxqq.mvp.BasePresenter;

public interface AccompanyPlanContract {
    interface View {
        void onGetDataSuccess(PlanListResult result);

        void onGetDataFail();
    }

    abstract class Presenter<V> extends BasePresenter<V> {
        abstract void getData(int id);
    }
}
