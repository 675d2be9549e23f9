/*
 * Route handler that returns a plain intent for the settings activity, ignoring the URI and its
 * parameters.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;

import com.lorvimex.mmxqq.activity.SettingActivity;
import com.lorvimex.mmxqq.utils.XqqUri;

/**
 * 基础类：setting
 */
public class SettingHandler extends ViewHandler {

    @Override
    public Intent getIntent(XqqUri xqqUri, Context context) {
        return new Intent(context, SettingActivity.class);
    }
}
