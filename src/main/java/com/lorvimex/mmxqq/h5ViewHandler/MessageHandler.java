/*
 * Route handler that returns an intent for the system message screen; the URI and its parameters
 * are not read.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;

import com.lorvimex.mmxqq.mvp.systemMessage.SystemMessageActivity;
import com.lorvimex.mmxqq.utils.XqqUri;

/**
 * message_center
 */
public class MessageHandler extends ViewHandler {

    @Override
    public Intent getIntent(XqqUri xqqUri, Context context) {
        return new Intent(context, SystemMessageActivity.class);
    }
}
