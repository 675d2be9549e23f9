/*
 * Route handler that returns an intent for the invite-mate screen; the URI and its parameters are
 * not read.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;

import com.lorvimex.mmxqq.mvp.inviteMate.InviteMateActivity;
import com.lorvimex.mmxqq.utils.XqqUri;

/**
 *  invite
 */
public class InviteHandler extends ViewHandler{

    @Override
    public Intent getIntent(XqqUri xqqUri, Context context) {
        return new Intent(context, InviteMateActivity.class);
    }
}
