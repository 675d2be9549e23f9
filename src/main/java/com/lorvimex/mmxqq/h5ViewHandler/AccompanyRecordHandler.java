/*
 * Route handler that returns an intent for the accompany record list screen, built from the
 * caller's context; the URI parameters are not read.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;

import com.lorvimex.mmxqq.mvp.accompanyRecordList.AccompanyRecordListActivity;
import com.lorvimex.mmxqq.utils.XqqUri;

/**
 *  伴学记录
 */
public class AccompanyRecordHandler extends ViewHandler{
    @Override
    public Intent getIntent(XqqUri xqqUri, Context context) {
        return new Intent(context, AccompanyRecordListActivity.class);
    }
}
