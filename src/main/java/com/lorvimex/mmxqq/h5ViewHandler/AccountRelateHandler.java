/*
 * Route handler that returns an intent for the screen where a mate is invited by mobile number;
 * the URI is not read.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;

import com.lorvimex.mmxqq.mvp.inviteMateWithMobile.InviteMateWithMobileActivity;
import com.lorvimex.mmxqq.utils.XqqUri;

/**
 * 输入手机号页面
 */
public class AccountRelateHandler extends ViewHandler {

    @Override
    public Intent getIntent(XqqUri xqqUri, Context context) {
        return new Intent(context, InviteMateWithMobileActivity.class);
    }

}
