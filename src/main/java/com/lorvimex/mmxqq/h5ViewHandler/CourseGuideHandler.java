/*
 * Turns a link's id and sid parameters into an intent for the guided course detail screen. It
 * returns null when the parameter map is missing, when either value is absent, or when either
 * parses to 0; a value that is not a number makes Integer.valueOf throw NumberFormatException.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;

import com.lorvimex.mmxqq.mvp.guideCourse.GuideCourseDetailActivity;
import com.lorvimex.mmxqq.utils.XqqUri;

import java.util.Map;

public class CourseGuideHandler extends ViewHandler {
    @Override
    public Intent getIntent(XqqUri uri, Context context) {
        Intent intent = null;
        Map<String, String> data = uri.getParams();
        if (data != null && data.get("id") != null && data.get("sid") != null) {
            int id = Integer.valueOf(data.get("id"));
            if (id != 0) {
                int sid = Integer.valueOf(data.get("sid"));
                if (sid != 0) {
                    intent = GuideCourseDetailActivity.getIntent(context, id, sid);
                }
            }
        }
        return intent;
    }
}
