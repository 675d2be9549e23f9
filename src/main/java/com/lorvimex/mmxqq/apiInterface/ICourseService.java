/*
 * Declares the Retrofit course endpoints: home and paged list, single, guide and suite course
 * details, collecting and uncollecting, sub-lists, durations, and the accompany-task calls for
 * detail, assignment, removal, listing and weekly grouping. Each method returns an unsent Call
 * whose JSON body is parsed into the named result class. Several calls take a course id together
 * with a suite id, and because both are plain ints both are always sent.
 */
package com.lorvimex.mmxqq.apiInterface;

import com.lorvimex.mmxqq.apiResult.CourseDetailResult;
import com.lorvimex.mmxqq.apiResult.CourseDurationResult;
import com.lorvimex.mmxqq.apiResult.CourseListResult;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.GuideDetailResult;
import com.lorvimex.mmxqq.apiResult.HomeResult;
import com.lorvimex.mmxqq.apiResult.SubListResult;
import com.lorvimex.mmxqq.apiResult.SuiteCourseDetailResult;
import com.lorvimex.mmxqq.apiResult.TaskDetailResult;
import com.lorvimex.mmxqq.apiResult.TaskListResult;
import com.lorvimex.mmxqq.apiResult.WeeklyTasksResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ICourseService {

    @GET("v2/course/home")
    Call<HomeResult> home();

    /**
     * Pages by page number and page_size within a tab, and the tab is dropped from the URL when it
     * is null.
     */
    @GET("v2/course/list")
    Call<CourseListResult> list(@Query("tab") String tab,
                                @Query("page") int page,
                                @Query("page_size") int pageSize);

    @GET("v2/course/detail")
    Call<CourseDetailResult> detail(@Query("course_id") int course_id,
                                    @Query("suite_course_id") int suite_course_id);

    @GET("course/guide_detail")
    Call<GuideDetailResult> guideDetail(@Query("id") int id, @Query("suite_id") int suiteId);


    /**
     * collect and unCollect take the same id and suite_id pair and differ only in path, so one
     * course can be toggled between them.
     */
    @FormUrlEncoded
    @POST("course/collect")
    Call<GenericResult> collect(@Field("id") int id, @Field("suite_id") int suiteId);

    @FormUrlEncoded
    @POST("course/uncollect")
    Call<GenericResult> unCollect(@Field("id") int id, @Field("suite_id") int suiteId);

    @GET("course/sub_list")
    Call<SubListResult> subList(@Query("suite_id") int suiteId);

    /**
     * Both ids are plain ints, so a zero is still sent as 0 rather than omitted.
     */
    @GET("course/course_duration")
    Call<CourseDurationResult> courseDuration(@Query("course_id") int id, @Query("accompany_task_id") int taskId);

    @GET("course/task_detail")
    Call<TaskDetailResult> taskDetail(@Query("accompany_task_id") int taskId);

    /**
     * Posts under course/, while ITaskService.assignTask posts the same two fields under v2/task/.
     */
    @FormUrlEncoded
    @POST("course/assign_task")
    Call<GenericResult> assignTask(@Field("accompany_task_id") int taskId, @Field("assigned_to") int assignedTo);

    @FormUrlEncoded
    @POST("course/remove_task")
    Call<GenericResult> removeTask(@Field("accompany_task_id") int taskId);

    /**
     * Every filter is sent on each call except status, which is omitted when null, and the two
     * time lines are passed as longs.
     */
    @GET("course/task_list")
    Call<TaskListResult> taskList(@Query("user_id") int userId,
                                  @Query("start_time_line") long start_time_line,
                                  @Query("end_time_line") long end_time_line,
                                  @Query("week_num") int week_num,
                                  @Query("status") String status,
                                  @Query("auto_filled_up") int auto_filled_up);

    /**
     * current_date is sent as the given string, so the caller sets its date format.
     */
    @GET("course/weekly_tasks")
    Call<WeeklyTasksResult> weeklyTasks(@Query("current_date") String currentDate);

    @GET("v2/course/suite_detail")
    Call<SuiteCourseDetailResult> suiteDetail(@Query("suite_course_id") int suiteCourseId,
                                              @Query("no_redirect") int noRedirect);
}
