/*
 * Loads course and suite details and sends plan-revoke and task-assign requests, reporting each
 * outcome to the view. Every method builds an ICourseService or ITaskService from
 * AppClient.retrofit() and enqueues one request; Retrofit's enqueue returns at once, and the
 * ApiCallback runs when the response arrives. A response with code 0 counts as success, and any
 * other code is routed into the same onFailure override used for failed calls, so the view gets
 * exactly one success or failure callback per request. Before the detail results reach the view,
 * their sub-course lists are normalized so that at most one entry stays PENDING.
 */
package com.lorvimex.mmxqq.mvp.courseDetail;

import com.lorvimex.mmxqq.apiInterface.ICourseService;
import com.lorvimex.mmxqq.apiInterface.ITaskService;
import com.lorvimex.mmxqq.apiResult.CourseDetailResult;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.SuiteCourseDetailResult;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.connect.serializer.GsonConverterFactory;
import com.lorvimex.mmxqq.dataType.CourseType;
import com.lorvimex.mmxqq.dataType.TaskStatus;
import com.lorvimex.mmxqq.model.SubCourseModel;

import java.util.List;

public class CourseDetailPresenter extends CourseDetailContract.Presenter<CourseDetailContract.View> {

    /**
     * The view is passed to onCreate at construction; the callbacks below reach it only through
     * mView and check it for null each time.
     */
    public CourseDetailPresenter(CourseDetailContract.View view) {
        onCreate(view);
    }

    /**
     * Fetches one course by id within a suite and hands the normalized CourseDetailResult to
     * onDataLoadSuccess, or calls onDataLoadFail.
     */
    @Override
    void getData(int id, int suiteId) {
        // A new service proxy is created on every call rather than kept in a field.
        ICourseService service = AppClient.retrofit().create(ICourseService.class);
        service.detail(id, suiteId).enqueue(new ApiCallback<CourseDetailResult>() {
            @Override
            protected void onSuccess(CourseDetailResult result) {
                super.onSuccess(result);
                // Only code 0 is success; any other code falls through to onFailure below.
                if (result.getCode() == 0) {
                    if (mView != null) {
                        List<SubCourseModel> subCourseModels = result.getSubCourses();
                        if (subCourseModels != null) {
                            // Only the first PENDING sub-course keeps its status, and every later
                            // PENDING one is set to null. For example, the statuses PENDING,
                            // other, PENDING become PENDING, other, null. A null list is skipped.
                            boolean hasHandleFakePending = false;
                            for (SubCourseModel model : subCourseModels) {
                                if (model.getTaskStatus() == TaskStatus.PENDING) {
                                    if (hasHandleFakePending) {
                                        model.setTaskStatus(null);
                                    } else {
                                        hasHandleFakePending = true;
                                    }
                                }
                            }
                        }
                        // The list was changed in place, and setting it back leaves the result
                        // holding it, including a null list.
                        result.setSubCourses(subCourseModels);
                        mView.onDataLoadSuccess(result);
                    }
                } else {
                    // This calls the override below, so a server error code and a transport
                    // failure both end in onDataLoadFail.
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null) {
                    mView.onDataLoadFail();
                }
            }
        });
    }

    /**
     * Fetches a suite; noRedirect is sent as 1 for true and 0 for false.
     */
    @Override
    void getData(int suiteId, boolean noRedirect) {
        ICourseService service = AppClient.retrofit().create(ICourseService.class);
        service.suiteDetail(suiteId, noRedirect ? 1 : 0).enqueue(new ApiCallback<SuiteCourseDetailResult>() {
            @Override
            protected void onSuccess(SuiteCourseDetailResult result) {
                super.onSuccess(result);
                if (result.getCode() == 0) {
                    if (mView != null) {
                        CourseType type = result.getCourseType();
                        // For a SINGLE suite, the raw JSON of the same response is parsed again as
                        // a CourseDetailResult, so the view gets the single-course type instead of
                        // the suite type.
                        if (CourseType.SINGLE == type) {
                            CourseDetailResult courseDetailResult = GsonConverterFactory.getModel(result.getJsonString(), CourseDetailResult.class);
                            if (courseDetailResult != null) {
                                List<SubCourseModel> subCourseModels = courseDetailResult.getSubCourses();
                                if (subCourseModels != null) {
                                    // Same first-PENDING rule as above, applied to the reparsed
                                    // sub-courses.
                                    boolean hasHandleFakePending = false;
                                    for (SubCourseModel model : subCourseModels) {
                                        if (model.getTaskStatus() == TaskStatus.PENDING) {
                                            if (hasHandleFakePending) {
                                                model.setTaskStatus(null);
                                            } else {
                                                hasHandleFakePending = true;
                                            }
                                        }
                                    }
                                }
                                courseDetailResult.setSubCourses(subCourseModels);
                            }
                            mView.onDataLoadSuccess(courseDetailResult);
                        } else {
                            // For any other course type, the suite's own sub-course list gets the
                            // same first-PENDING rule and the suite result goes to the view.
                            List<SubCourseModel> subCourseModels = result.getSubCourses();
                            if (subCourseModels != null) {
                                boolean hasHandleFakePending = false;
                                for (SubCourseModel model : subCourseModels) {
                                    if (model.getTaskStatus() == TaskStatus.PENDING) {
                                        if (hasHandleFakePending) {
                                            model.setTaskStatus(null);
                                        } else {
                                            hasHandleFakePending = true;
                                        }
                                    }
                                }
                            }
                            result.setSubCourses(subCourseModels);
                            mView.onDataLoadSuccess(result);
                        }
                    }
                } else {
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null) {
                    mView.onDataLoadFail();
                }
            }
        });
    }

    /**
     * Revokes the plan with this id; code 0 calls onRevokeSuccess, and anything else, including
     * failure, calls onRevokeFail.
     */
    @Override
    void revokePlan(int id) {
        ITaskService service = AppClient.retrofit().create(ITaskService.class);
        service.revokePlan(id).enqueue(new ApiCallback<GenericResult>() {
            @Override
            protected void onSuccess(GenericResult result) {
                super.onSuccess(result);
                if (result.getCode() == 0) {
                    if (mView != null) {
                        mView.onRevokeSuccess();
                    }
                } else {
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null) {
                    mView.onRevokeFail();
                }
            }
        });
    }

    /**
     * Assigns taskId to the user assignTo; code 0 calls onAssignSuccess, and any other outcome
     * calls onAssignFail.
     */
    @Override
    void assignTask(int taskId, int assignTo) {
        ITaskService service = AppClient.retrofit().create(ITaskService.class);
        service.assignTask(taskId, assignTo).enqueue(new ApiCallback<GenericResult>() {
            @Override
            protected void onSuccess(GenericResult result) {
                super.onSuccess(result);
                if (result.getCode() == 0) {
                    if (mView != null) {
                        mView.onAssignSuccess();
                    }
                } else {
                    onFailure(result);
                }
            }

            @Override
            protected void onFailure(GenericResult result) {
                super.onFailure(result);
                if (mView != null) {
                    mView.onAssignFail();
                }
            }
        });
    }
}
