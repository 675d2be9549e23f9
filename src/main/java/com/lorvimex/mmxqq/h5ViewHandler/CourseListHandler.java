/*
 * Route handler whose intent comes from CourseListFragment.newIntent; the URI and its parameters
 * are not read.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;

import com.lorvimex.mmxqq.mvp.courseList.CourseListFragment;
import com.lorvimex.mmxqq.utils.XqqUri;

/**
 *  course_list 课程列表
 */
public class CourseListHandler extends ViewHandler {
    @Override
    public Intent getIntent(XqqUri xqqUri, Context context) {
        return CourseListFragment.newIntent(context);
    }
}
