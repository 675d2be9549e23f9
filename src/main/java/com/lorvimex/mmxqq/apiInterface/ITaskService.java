/*
 * Declares the Retrofit v2 task endpoints: paged plan and log lists, a single log, reminders, task
 * assignment, plan creation and revocation, and completing a task with text and images. Most calls
 * use query strings or form fields, but createPlan posts a JSON body.
 */
package com.lorvimex.mmxqq.apiInterface;

import com.lorvimex.mmxqq.apiResult.CompleteTaskResult;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.LogDetailResult;
import com.lorvimex.mmxqq.apiResult.LogListResult;
import com.lorvimex.mmxqq.apiResult.PlanListResult;
import com.lorvimex.mmxqq.apiResult.ReminderResult;
import com.lorvimex.mmxqq.model.AddToTaskModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ITaskService {

    @GET("v2/task/plan_list")
    Call<PlanListResult> planList(@Query("user_id") int userId,
                                  @Query("page") int page);

    @GET("v2/task/reminder")
    Call<ReminderResult> reminder();

    @FormUrlEncoded
    @POST("v2/task/assign_task")
    Call<GenericResult> assignTask(@Field("accompany_task_id") int accompanyTaskId,
                                   @Field("assigned_to") int assignedTo);

    @GET("v2/task/log_list")
    Call<LogListResult> logList(@Query("page") int page,
                                @Query("page_size") int pageSize,
                                @Query("user_id") int userId);

    @GET("v2/task/log_detail")
    Call<LogDetailResult> logDetail(@Query("id") int id);

    /**
     * This call is not form-encoded: the Retrofit converter serializes the AddToTaskModel into the
     * body, and the header marks that body as JSON.
     */
    @Headers("Content-Type:application/json")
    @POST("v2/task/create_plan")
    Call<GenericResult> createPlan(@Body AddToTaskModel body);

    @FormUrlEncoded
    @POST("v2/task/revoke_plan")
    Call<GenericResult> revokePlan(@Field("accompany_plan_id") int planId);

    /**
     * images[] is repeated once per vararg element, so three URLs produce three images[] fields
     * and an empty array produces none, while null elements are skipped.
     */
    @FormUrlEncoded
    @POST("v2/task/complete_task")
    Call<CompleteTaskResult> completeTask(@Field("accompany_task_id") int taskId,
                                          @Field("completion_date") String completionDate,
                                          @Field("text") String text,
                                          @Field("images[]") String... images);

}
