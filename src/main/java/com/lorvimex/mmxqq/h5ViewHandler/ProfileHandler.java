/*
 * Route handler that returns an intent for the base info screen, ignoring the URI and its
 * parameters.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;

import com.lorvimex.mmxqq.mvp.baseInfo.BaseInfoActivity;
import com.lorvimex.mmxqq.utils.XqqUri;

/**
 * profile
 */
public class ProfileHandler extends ViewHandler {

    @Override
    public Intent getIntent(XqqUri xqqUri, Context context) {
        return new Intent(context, BaseInfoActivity.class);
    }
}
