/*
 * Holds a match request's id and the info of the user it came from, both parsed by Gson.
 */
package com.lorvimex.mmxqq.apiResult;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.model.FromUserInfo;

public class ShowMatchRequestResult extends GenericResult{
    /**
     * The JSON key is match_request_id while the field and accessors say matchingRequestId. The
     * annotation keeps them linked, so renaming the field does not change the key.
     */
    @SerializedName("match_request_id")
    private int matchingRequestId;

    @SerializedName("from_user_info")
    private FromUserInfo fromUserInfo;

    public int getMatchingRequestId() {
        return matchingRequestId;
    }

    public void setMatchingRequestId(int matchingRequestId) {
        this.matchingRequestId = matchingRequestId;
    }

    public FromUserInfo getFromUserInfo() {
        return fromUserInfo;
    }

    public void setFromUserInfo(FromUserInfo fromUserInfo) {
        this.fromUserInfo = fromUserInfo;
    }
}
