/*
 * Route handler that turns the id parameter into a task id for the accompany record detail screen.
 * Missing parameters, an empty id or an id of 0 leave the result null.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorvimex.mmxqq.mvp.accompanyRecordDetail.AccompanyRecordDetailActivity;
import com.lorvimex.mmxqq.utils.XqqUri;

/**
 * task_record
 */
public class TaskRecordHandler extends ViewHandler {
    @Override
    public Intent getIntent(XqqUri xqqUri, Context context) {
        Intent intent = null;
        if (xqqUri.getParams() != null) {
            String id = xqqUri.getParams().get("id");
            if (!TextUtils.isEmpty(id)) {
                // Integer.valueOf throws on non-numeric text, so only a numeric id reaches the
                // zero check; for example "15" gives task 15, while "0" gives null.
                int taskId = Integer.valueOf(id);
                if (taskId != 0) {
                    intent = AccompanyRecordDetailActivity.newIntent(context,taskId);
                }
            }
        }

       return intent;
    }
}
