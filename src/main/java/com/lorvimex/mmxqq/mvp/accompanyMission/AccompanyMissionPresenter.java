/*
 * Fetches task lists through ICourseService and hands them to the mission view. Refresh and
 * load-more handle responses the same way and differ only in which view callback they call. Code 0
 * flattens each task's course groups into one list before delivery, 100003 is delivered as-is with
 * a toast, and any other code goes to the failure path.
 */
package com.lorvimex.mmxqq.mvp.accompanyMission;

import com.lorvimex.mmxqq.apiInterface.ICourseService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.TaskListResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.model.MissionListItem;
import com.lorvimex.mmxqq.model.TaskCoursesItem;
import com.lorvimex.mmxqq.model.TaskListItem;
import com.lorvimex.mmxqq.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AccompanyMissionPresenter extends AccompanyMissionContract.Presenter<AccompanyMissionContract.View> {

    /**
     * Weeks asked for by one request.
     */
    private static final int WEEK_NUM = 4;
    /**
     * Created once from the shared Retrofit client, and used by both requests.
     */
    private ICourseService mService;

    public AccompanyMissionPresenter(AccompanyMissionContract.View view) {
        // Gives the view to the base presenter. Every callback below checks mView for null before
        // using it.
        onCreate(view);
        mService = AppClient.retrofit().create(ICourseService.class);
    }

    @Override
    void refresh(int userId, long endTimeLine, long startTimeLine) {
        // Each request asks for WEEK_NUM weeks and passes null and 0 as its last two arguments.
        mService.taskList(userId, endTimeLine, startTimeLine, WEEK_NUM, null, 0).enqueue(new ApiCallback<TaskListResult>() {
            @Override
            protected void onSuccess(TaskListResult result) {
                super.onSuccess(result);
                if (result.getCode() == 0) {
                    if (mView != null) {
                        // Each course is stamped with its group's timeLine, then the groups are
                        // joined in order. Groups of 2 and 3 courses give a 5-item list whose
                        // first 2 items carry the first group's timeLine.
                        for (TaskListItem task : result.getTasks()) {
                            List<MissionListItem> list = new ArrayList<>();
                            for (TaskCoursesItem item : task.getTaskCourses()) {
                                for (MissionListItem missionListItem : item.getCourses()) {
                                    missionListItem.setTimeLine(item.getTimeLine());
                                }
                                list.addAll(item.getCourses());
                            }
                            task.setTasks(list);
                        }
                        mView.onRefreshSuccess(result);
                    }
                } else if (result.getCode() == 100003) {
                    if (mView != null) {
                        mView.onRefreshSuccess(result);
                    }
                    ToastUtil.getInstance().showToast(result.getMsg());
                } else {
                    // Calling onFailure directly sends every other code to onRefreshFail.
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null) {
                    mView.onRefreshFail();
                }
            }
        });
    }

    @Override
    void loadMore(int userId, long endTimeLine, long startTimeLine) {
        // Same request and response handling as refresh, but results go to onLoadMoreSuccess and
        // onLoadMoreFail.
        mService.taskList(userId, endTimeLine, startTimeLine, WEEK_NUM, null, 0).enqueue(new ApiCallback<TaskListResult>() {
            @Override
            protected void onSuccess(TaskListResult result) {
                super.onSuccess(result);
                if (result.getCode() == 0) {
                    if (mView != null) {
                        for (TaskListItem task : result.getTasks()) {
                            List<MissionListItem> list = new ArrayList<>();
                            for (TaskCoursesItem item : task.getTaskCourses()) {
                                for (MissionListItem missionListItem : item.getCourses()) {
                                    missionListItem.setTimeLine(item.getTimeLine());
                                }
                                list.addAll(item.getCourses());
                            }
                            task.setTasks(list);
                        }
                        mView.onLoadMoreSuccess(result);
                    }
                } else if (result.getCode() == 100003) {
                    if (mView != null) {
                        mView.onLoadMoreSuccess(result);
                    }
                    ToastUtil.getInstance().showToast(result.getMsg());
                } else {
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null) {
                    mView.onLoadMoreFail();
                }
            }
        });
    }
}
