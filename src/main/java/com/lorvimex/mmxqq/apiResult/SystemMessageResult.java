package com.lorvimex.mmxqq.apiResult;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.model.SystemMessageModel;

import java.util.List;

/**
 * One page of the message center, newest first.
 */
public class SystemMessageResult extends GenericResult {
    private List<SystemMessageModel> messages;
    @SerializedName("has_more")
    private boolean hasMore;

    public List<SystemMessageModel> getMessages() {
        return messages;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
