/*
 * Wraps a single log entry, which Gson's default naming reads from the JSON key "data" because the
 * field has no @SerializedName.
 */
package com.lorvimex.mmxqq.apiResult;

import com.lorvimex.mmxqq.model.LogListDataLogItem;

public class LogDetailResult extends GenericResult {
    private LogListDataLogItem data;

    public LogListDataLogItem getData() {
        return data;
    }

    public void setData(LogListDataLogItem data) {
        this.data = data;
    }
}
