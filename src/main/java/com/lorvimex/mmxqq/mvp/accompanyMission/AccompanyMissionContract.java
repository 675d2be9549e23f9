/*
 * Pairs the mission list's view callbacks with a presenter that fetches task pages for one user
 * between two time bounds, with one call for refresh and one for loading more.
 */
package com.lorvimex.mmxqq.mvp.accompanyMission;

import com.lorvimex.mmxqq.apiResult.TaskListResult;
import com.lorvimex.mmxqq.mvp.BasePresenter;

public interface AccompanyMissionContract {

    interface View {
        void onRefreshSuccess(TaskListResult result);

        void onRefreshFail();

        void onLoadMoreSuccess(TaskListResult result);

        void onLoadMoreFail();
    }

    abstract class Presenter<V> extends BasePresenter<V> {
        abstract void refresh(int userId, long endTimeLine, long startTimeLine);

        abstract void loadMore(int userId, long endTimeLine, long startTimeLine);
    }
}
