/*
 * Maps Long keys to DateTaskCourseItem entries read from the task_courses JSON object.
 */
package com.lorvimex.mmxqq.apiResult;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.model.DateTaskCourseItem;

import java.util.HashMap;

public class WeeklyTasksResult  extends GenericResult{
    /**
     * JSON object keys are strings, so Gson parses each one as a Long, turning "12" into 12L, and
     * a key that is not a whole number makes parsing fail.
     */
    @SerializedName("task_courses")
    private HashMap<Long, DateTaskCourseItem> taskCourses;

    public HashMap<Long, DateTaskCourseItem> getTaskCourses() {
        return taskCourses;
    }

    public void setTaskCourses(HashMap<Long, DateTaskCourseItem> taskCourses) {
        this.taskCourses = taskCourses;
    }
}
