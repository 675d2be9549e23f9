/*
 * Route handler that points to the login screen only when the shared app context reports that no
 * user is logged in. When a user is already logged in it returns null.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;

import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.mvp.login.LoginActivity;
import com.lorvimex.mmxqq.utils.XqqUri;

/**
 *  login
 */
public class LoginHandler extends ViewHandler{

    @Override
    public Intent getIntent(XqqUri xqqUri, Context context) {
        XqqContext xqqContext = XqqContext.context();
        if (!xqqContext.hasLogin()) {
            return new Intent(context, LoginActivity.class);
        }
        return null;
    }
}
