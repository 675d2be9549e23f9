/*
 * Route handler that opens the course detail screen using only the id parameter. It returns null
 * when the parameters or the id are missing, or when the id parses to 0.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;

import com.lorvimex.mmxqq.mvp.courseDetail.CourseDetailActivity;
import com.lorvimex.mmxqq.utils.XqqUri;

import java.util.Map;

/**
 * 课程系列
 */
public class CourseSeriesHandler extends ViewHandler {

    @Override
    public Intent getIntent(XqqUri xqqUri, Context context) {
        Map<String, String> paramsMap = xqqUri.getParams();
        if (paramsMap == null || paramsMap.get("id") == null) {
            return null;
        }

        // Both "0" and "00" parse to 0 and are rejected by the next check.
        int id = Integer.valueOf(paramsMap.get("id"));
        if(id == 0){
            return null;
        }
        return CourseDetailActivity.newIntent(context, id);
    }
}
