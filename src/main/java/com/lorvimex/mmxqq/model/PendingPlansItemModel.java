/*
 * Describes one pending plan read from JSON: an id, a TaskStatus, a suite course, a current
 * course, a current task and a PlanStatisticModel. The suite course and the current course share
 * the CourseListItem type, so both carry the full set of list item fields, including tags and
 * suite data.
 */
package com.lorvimex.mmxqq.model;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.dataType.TaskStatus;

public class PendingPlansItemModel {
    private int id;

    private TaskStatus status;

    @SerializedName("suite_course")
    private CourseListItem suiteCourse;

    @SerializedName("current_course")
    private CourseListItem currentCourse;

    /**
     * The current task uses TaskInfoModel, not the MissionTaskItem type that MissionListItem
     * holds.
     */
    @SerializedName("current_task")
    private TaskInfoModel currentTask;

    @SerializedName("plan_statistic")
    private PlanStatisticModel planStatistic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    public CourseListItem getSuiteCourse() {
        return suiteCourse;
    }

    public void setSuiteCourse(CourseListItem suiteCourse) {
        this.suiteCourse = suiteCourse;
    }

    public CourseListItem getCurrentCourse() {
        return currentCourse;
    }

    public void setCurrentCourse(CourseListItem currentCourse) {
        this.currentCourse = currentCourse;
    }

    public TaskInfoModel getCurrentTask() {
        return currentTask;
    }

    public void setCurrentTask(TaskInfoModel currentTask) {
        this.currentTask = currentTask;
    }

    public PlanStatisticModel getPlanStatistic() {
        return planStatistic;
    }

    public void setPlanStatistic(PlanStatisticModel planStatistic) {
        this.planStatistic = planStatistic;
    }
}
