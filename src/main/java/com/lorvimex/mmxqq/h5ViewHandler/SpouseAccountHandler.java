/*
 * Route handler that returns an intent for the mate account screen; the URI and its parameters are
 * not read.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;

import com.lorvimex.mmxqq.mvp.mateAccount.MateAccountActivity;
import com.lorvimex.mmxqq.utils.XqqUri;

/**
 * 输入邀请码
 */
public class SpouseAccountHandler extends ViewHandler {

    @Override
    public Intent getIntent(XqqUri xqqUri, Context context) {
        return new Intent(context, MateAccountActivity.class);
    }

}
