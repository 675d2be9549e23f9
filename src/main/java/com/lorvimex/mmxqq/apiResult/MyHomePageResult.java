/*
 * Holds a response made of a custom_service_link string and a system_message_count integer, both
 * filled by Gson.
 */
package com.lorvimex.mmxqq.apiResult;

import com.google.gson.annotations.SerializedName;

public class MyHomePageResult extends GenericResult {
    @SerializedName("custom_service_link")
    private String customServiceLink;
    /**
     * Has a getter but no setter, so after parsing it changes only through Gson or code inside
     * this class; it is 0 when the key is absent.
     */
    @SerializedName("system_message_count")
    private int systemMessageCount;

    public String getCustomServiceLink() {
        return customServiceLink;
    }

    public void setCustomServiceLink(String customServiceLink) {
        this.customServiceLink = customServiceLink;
    }

    public int getSystemMessageCount() {
        return systemMessageCount;
    }
}
