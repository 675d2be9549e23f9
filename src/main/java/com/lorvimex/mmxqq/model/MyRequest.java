/*
 * Holds the id of a matching request, read from the matching_request_id key, together with its
 * RequestStatus, read from request_status. Both are plain fields set by Gson or by the setters.
 */
package com.lorvimex.mmxqq.model;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.dataType.RequestStatus;

public class MyRequest {
    @SerializedName("matching_request_id")
    private int matchingRequestId;

    @SerializedName("request_status")
    private RequestStatus requestStatus;

    public int getMatchingRequestId() {
        return matchingRequestId;
    }

    public void setMatchingRequestId(int matchingRequestId) {
        this.matchingRequestId = matchingRequestId;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(RequestStatus requestStatus) {
        this.requestStatus = requestStatus;
    }
}
