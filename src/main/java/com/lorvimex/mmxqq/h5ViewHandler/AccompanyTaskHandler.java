/*
 * Route handler that returns an intent for the accompany plan screen; the URI and its parameters
 * are ignored.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;

import com.lorvimex.mmxqq.mvp.accompanyPlan.AccompanyPlanActivity;
import com.lorvimex.mmxqq.utils.XqqUri;

/**
 *  未完成的任务
 */
public class AccompanyTaskHandler extends ViewHandler{
    @Override
    public Intent getIntent(XqqUri xqqUri, Context context) {
        return new Intent(context, AccompanyPlanActivity.class);
    }
}
