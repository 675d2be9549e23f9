/*
 * Route handler that ignores the URI and its parameters and always returns a plain intent for the
 * about-us screen.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;

import com.lorvimex.mmxqq.activity.AboutUsActivity;
import com.lorvimex.mmxqq.utils.XqqUri;

/**
 * about
 */
public class AboutHandler extends ViewHandler {

    @Override
    public Intent getIntent(XqqUri xqqUri, Context context) {
        return new Intent(context, AboutUsActivity.class);
    }
}
