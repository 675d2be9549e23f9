/*
 * Wraps a single UserInfo read from the user_info key, the same key and type that HomeResult also
 * carries.
 */
package com.lorvimex.mmxqq.apiResult;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.model.UserInfo;

public class UserInfoResult extends GenericResult {

    @SerializedName("user_info")
    private UserInfo mUserInfo;

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }
}
