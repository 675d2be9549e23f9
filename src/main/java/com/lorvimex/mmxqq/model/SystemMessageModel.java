package com.lorvimex.mmxqq.model;

import com.google.gson.annotations.SerializedName;

/**
 * One message of the message center. link is an app (mmxqq://) or web address, or empty;
 * createdAt is in seconds.
 */
public class SystemMessageModel {
    private int id;
    private String title;
    private String content;
    private String link;
    @SerializedName("created_at")
    private long createdAt;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
