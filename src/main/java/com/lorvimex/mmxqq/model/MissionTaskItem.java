/*
 * Holds one task record read from JSON, with its ids, a TaskStatus, the minutes consumed, and the
 * assigning and assigned parties. The keys assigned_by and assigned_to map to fields named
 * assignBy and assignTo, so the accessors are getAssignBy and getAssignTo. The key suit_course_id
 * and the field suitCourseId both spell suit, and the annotation keeps the two tied if the field
 * is renamed.
 */
package com.lorvimex.mmxqq.model;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.dataType.TaskStatus;

public class MissionTaskItem {
    private int id;
    @SerializedName("course_id")
    private int courseId;
    @SerializedName("suit_course_id")
    private int suitCourseId;
    @SerializedName("task_status")
    private TaskStatus taskStatus;
    /**
     * Counts whole minutes as an int; no conversion or bound is applied here.
     */
    @SerializedName("consumed_minutes")
    private int consumedMinutes;
    @SerializedName("assigned_by")
    private int assignBy;
    @SerializedName("assigned_to")
    private int assignTo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getSuitCourseId() {
        return suitCourseId;
    }

    public void setSuitCourseId(int suitCourseId) {
        this.suitCourseId = suitCourseId;
    }

    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(TaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getConsumedMinutes() {
        return consumedMinutes;
    }

    public void setConsumedMinutes(int consumedMinutes) {
        this.consumedMinutes = consumedMinutes;
    }

    public int getAssignBy() {
        return assignBy;
    }

    public void setAssignBy(int assignBy) {
        this.assignBy = assignBy;
    }

    public int getAssignTo() {
        return assignTo;
    }

    public void setAssignTo(int assignTo) {
        this.assignTo = assignTo;
    }
}
