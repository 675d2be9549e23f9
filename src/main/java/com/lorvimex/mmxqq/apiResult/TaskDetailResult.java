/*
 * Holds one task's detail, made of the course name and URL, a minutes figure, image and text log
 * strings, and a schedule date, each read by Gson from its snake_case key. String fields are null
 * and numeric fields 0 when their key is absent.
 */
package com.lorvimex.mmxqq.apiResult;

import com.google.gson.annotations.SerializedName;

public class TaskDetailResult extends GenericResult {
    @SerializedName("course_name")
    private String courseName;
    /**
     * Parsed as an int, so a JSON number with a fractional part such as 12.5 makes Gson throw
     * rather than round.
     */
    @SerializedName("equivalence_consumed_minutes")
    private int equivalenceConsumedMinutes;
    @SerializedName("image_log")
    private String imageLog;
    @SerializedName("text_log")
    private String textLog;
    @SerializedName("course_url")
    private String courseUrl;
    /**
     * Declared long, so values beyond the int limit of 2,147,483,647 parse without overflow.
     */
    @SerializedName("schedule_date")
    private long scheduleDate;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getEquivalenceConsumedMinutes() {
        return equivalenceConsumedMinutes;
    }

    public void setEquivalenceConsumedMinutes(int equivalenceConsumedMinutes) {
        this.equivalenceConsumedMinutes = equivalenceConsumedMinutes;
    }

    public String getImageLog() {
        return imageLog;
    }

    public void setImageLog(String imageLog) {
        this.imageLog = imageLog;
    }

    public String getTextLog() {
        return textLog;
    }

    public void setTextLog(String textLog) {
        this.textLog = textLog;
    }

    public String getCourseUrl() {
        return courseUrl;
    }

    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }

    public long getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(long scheduleDate) {
        this.scheduleDate = scheduleDate;
    }
}
