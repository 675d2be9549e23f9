/*
 * Route handler that returns an intent for the set baby info screen, ignoring the URI and its
 * parameters.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;

import com.lorvimex.mmxqq.mvp.setBabyInfo.SetBabyInfoActivity;
import com.lorvimex.mmxqq.utils.XqqUri;

/**
 *  babyinfo
 */
public class BabyInfoHandler extends ViewHandler{
    @Override
    public Intent getIntent(XqqUri xqqUri, Context context) {
        return new Intent(context, SetBabyInfoActivity.class);
    }
}
