/*
 * Route handler that returns an intent for the edit name screen; the URI and its parameters are
 * not read.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;

import com.lorvimex.mmxqq.mvp.editName.EditNameActivity;
import com.lorvimex.mmxqq.utils.XqqUri;

/**
 * Rename
 */

public class RenameHandler extends ViewHandler{
    @Override
    public Intent getIntent(XqqUri xqqUri, Context context) {
        return new Intent(context, EditNameActivity.class);
    }
}
