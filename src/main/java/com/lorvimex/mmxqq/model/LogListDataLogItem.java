/*
 * One completion record read with Gson: when it was done, the course, the user's text and images,
 * and any reply with its status. Only completionDate has a setter; the other fields are filled
 * during deserialization.
 */
package com.lorvimex.mmxqq.model;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.dataType.ReplyStatus;

import java.util.List;

/**
 * One completion record (log). completionDate is in seconds; images are picture uuids or urls.
 */
public class LogListDataLogItem {
    private int id;
    @SerializedName("completion_date")
    private long completionDate;
    private CourseListItem course;
    private String text;
    /**
     * Null when the key is missing from the JSON, so check for null before iterating.
     */
    private List<String> images;
    private String reply;
    @SerializedName("replied_by")
    private int repliedBy;
    private ReplyStatus status;
    @SerializedName("completed_by")
    private int completedBy;

    public int getId() {
        return id;
    }

    public long getCompletionDate() {
        return completionDate;
    }

    public void setCompletionDate(long completionDate) {
        this.completionDate = completionDate;
    }

    public CourseListItem getCourse() {
        return course;
    }

    public String getText() {
        return text;
    }

    public List<String> getImages() {
        return images;
    }

    public String getReply() {
        return reply;
    }

    public int getRepliedBy() {
        return repliedBy;
    }

    public ReplyStatus getStatus() {
        return status;
    }

    public int getCompletedBy() {
        return completedBy;
    }
}
