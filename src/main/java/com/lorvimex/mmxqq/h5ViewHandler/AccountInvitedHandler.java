/*
 * Route handler that reads the id parameter and turns it into a user id for the matching-request
 * screen. With no parameter map, or a null or empty id, it returns null.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorvimex.mmxqq.mvp.handleMatchingRequest.HandleMatchingRequestActivity;
import com.lorvimex.mmxqq.utils.XqqUri;

import java.util.Map;

/**
 * 被邀请人（手机验证码）
 */
public class AccountInvitedHandler extends ViewHandler {
    @Override
    public Intent getIntent(XqqUri xqqUri, Context context) {
        Map<String, String> params = xqqUri.getParams();
        if (params != null) {
            String id = params.get("id");
            if (!TextUtils.isEmpty(id)) {
                // A non-numeric id makes parseInt throw NumberFormatException, which is not caught
                // here and reaches the caller.
                int userId = Integer.parseInt(id);
                return HandleMatchingRequestActivity.newIntent(context,userId);
            }
        }
        return null;
    }
}
