/*
 * Holds the finished and pending counts for one person, read by Gson from "finished_count" and
 * "pending_count"; a count stays 0 when its key is missing.
 */
package com.lorvimex.mmxqq.model;

import com.google.gson.annotations.SerializedName;

public class TaskStatisticPerson {


    @SerializedName("finished_count")
    private int finishedCount;
    @SerializedName("pending_count")
    private int pendingCount;

    public int getFinishedCount() {
        return finishedCount;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

}
