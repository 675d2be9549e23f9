/*
 * Adds the system_message_count value returned by IAccountService.badgeCountResult to the
 * GenericResult fields, and a missing key leaves it at 0.
 */
package com.lorvimex.mmxqq.apiResult;

import com.google.gson.annotations.SerializedName;

public class BadgeCountResult extends GenericResult {

    @SerializedName("system_message_count")
    private int systemMessageCount;

    public int getSystemMessageCount() {
        return systemMessageCount;
    }

    public void setSystemMessageCount(int systemMessageCount) {
        this.systemMessageCount = systemMessageCount;
    }
}
