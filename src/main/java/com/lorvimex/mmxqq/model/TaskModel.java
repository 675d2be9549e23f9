/*
 * Holds the course, suite course and assignee ids for one task. It has setters only, so its values
 * leave the object through reflection-based serialization, with the Gson keys given by
 * @SerializedName.
 */
package com.lorvimex.mmxqq.model;

import com.google.gson.annotations.SerializedName;

public class TaskModel {

    @SerializedName("course_id")
    private int courseId;
    @SerializedName("suite_course_id")
    private int suiteCourseId;
    @SerializedName("assigned_to")
    private int assignedTo;

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setSuiteCourseId(int suiteCourseId) {
        this.suiteCourseId = suiteCourseId;
    }

    public void setAssignedTo(int assignedTo) {
        this.assignedTo = assignedTo;
    }

}
