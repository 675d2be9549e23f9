/*
 * Route handler that opens the main activity through MainActivity.newIntent with argument 2,
 * ignoring the URI.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;

import com.lorvimex.mmxqq.activity.MainActivity;
import com.lorvimex.mmxqq.utils.XqqUri;

/**
 * me
 */
public class MeHandler extends ViewHandler {

    @Override
    public Intent getIntent(XqqUri xqqUri, Context context) {

        return MainActivity.newIntent(context, 2);
    }
}
