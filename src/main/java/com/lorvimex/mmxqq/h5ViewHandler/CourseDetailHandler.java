/*
 * Route handler that reads optional id and sid parameters and opens the course detail screen with
 * both values. A missing parameter defaults to 0, but a missing parameter map returns null.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;

import com.lorvimex.mmxqq.mvp.courseDetail.CourseDetailActivity;
import com.lorvimex.mmxqq.utils.XqqUri;

import java.util.Map;

/**
 * 特定课程
 */
public class CourseDetailHandler extends ViewHandler {

    @Override
    public Intent getIntent(XqqUri xqqUri, Context context) {
        Map<String, String> paramsMap = xqqUri.getParams();
        if (paramsMap == null) {
            return null;
        }
        int id = 0;
        if (paramsMap.get("id") != null) {
            // Integer.valueOf throws NumberFormatException on non-numeric or empty text, which
            // propagates to the caller.
            id = Integer.valueOf(paramsMap.get("id"));
        }
        int sid = 0;
        if (paramsMap.get("sid") != null) {
            sid = Integer.valueOf(paramsMap.get("sid"));
        }

        // For example, id=12 with no sid gives an intent with id 12 and sid 0.
        return CourseDetailActivity.newIntent(context, id, sid);
    }
}
