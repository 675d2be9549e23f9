/*
 * Holds invite data: invite_info decoded as a ShareInfo, the same type SuiteCourseDetailResult
 * uses for share_info, and my_request decoded as a MyRequest. Either is null when its key is
 * missing.
 */
package com.lorvimex.mmxqq.apiResult;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.model.MyRequest;
import com.lorvimex.mmxqq.model.ShareInfo;

public class MyInviteResult extends GenericResult {
    @SerializedName("invite_info")
    private ShareInfo inviteInfo;
    @SerializedName("my_request")
    private MyRequest myRequest;

    public ShareInfo getInviteInfo() {
        return inviteInfo;
    }

    public void setInviteInfo(ShareInfo inviteInfo) {
        this.inviteInfo = inviteInfo;
    }

    public MyRequest getMyRequest() {
        return myRequest;
    }

    public void setMyRequest(MyRequest myRequest) {
        this.myRequest = myRequest;
    }
}
