/*
 * Pairs a completion date, kept as a long under the completion_date key, with the list of
 * LogListDataLogItem entries grouped under it.
 */
package com.lorvimex.mmxqq.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LogListDataItem {
    @SerializedName("completion_date")
    private long completionDate;

    private List<LogListDataLogItem> logs;

    public long getCompletionDate() {
        return completionDate;
    }

    public void setCompletionDate(long completionDate) {
        this.completionDate = completionDate;
    }

    public List<LogListDataLogItem> getLogs() {
        return logs;
    }

    public void setLogs(List<LogListDataLogItem> logs) {
        this.logs = logs;
    }
}
