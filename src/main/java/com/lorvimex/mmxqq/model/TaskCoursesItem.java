/*
 * Groups a list of MissionListItem under one time_line value that Gson reads from JSON; the long
 * keeps the raw value and is not converted here.
 */
package com.lorvimex.mmxqq.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskCoursesItem {

    @SerializedName("time_line")
    private long timeLine;

    private List<MissionListItem> courses;

    public long getTimeLine() {
        return timeLine;
    }

    public void setTimeLine(long timeLine) {
        this.timeLine = timeLine;
    }

    public List<MissionListItem> getCourses() {
        return courses;
    }

    public void setCourses(List<MissionListItem> courses) {
        this.courses = courses;
    }

}
