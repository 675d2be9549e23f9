/*
 * Groups a list of MissionListItem courses with one completion flag read from the has_completed
 * key. The flag is a single value for the whole group, not one per course.
 */
package com.lorvimex.mmxqq.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DateTaskCourseItem {
    @SerializedName("has_completed")
    private boolean hasCompleted;

    private List<MissionListItem> courses;

    public boolean isHasCompleted() {
        return hasCompleted;
    }

    public void setHasCompleted(boolean hasCompleted) {
        this.hasCompleted = hasCompleted;
    }

    public List<MissionListItem> getCourses() {
        return courses;
    }

    public void setCourses(List<MissionListItem> courses) {
        this.courses = courses;
    }
}
