/*
 * Carries one reminder message string from the remind_msg key, which stays null if the response
 * omits that key.
 */
package com.lorvimex.mmxqq.apiResult;

import com.google.gson.annotations.SerializedName;

public class ReminderResult extends GenericResult {
    @SerializedName("remind_msg")
    private String remindMsg;

    public String getRemindMsg() {
        return remindMsg;
    }

    public void setRemindMsg(String remindMsg) {
        this.remindMsg = remindMsg;
    }
}
