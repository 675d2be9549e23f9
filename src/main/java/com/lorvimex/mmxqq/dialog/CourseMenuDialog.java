/*
 * Dialog listing the sub-courses of a suite course, each of which can open its own course detail
 * screen. It keeps the suite id and the id of the current course: tapping the suite title opens
 * the suite's detail, and tapping a row opens that sub-course with the suite id, unless the row is
 * the current course.
 */
package com.lorvimex.mmxqq.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.adapter.SuiteCourseAdapter;
import com.lorvimex.mmxqq.apiResult.CourseDetailResult;
import com.lorvimex.mmxqq.mvp.courseDetail.CourseDetailActivity;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.widget.RecyclerDivider;

public class CourseMenuDialog extends BaseDialog implements View.OnClickListener,SuiteCourseAdapter.OnItemClickListener{
    /**
     * Id of the course already on screen, used so that picking it again does not relaunch it.
     */
    private int currentId;
    /**
     * Id of the suite course, passed to every CourseDetailActivity intent the dialog starts.
     */
    private int suiteId;

    public CourseMenuDialog(Context context, CourseDetailResult courseDetail,int currentId) {
        super(context,R.style.CourseMenuDialog);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_course_menu);

        findViewById(R.id.close).setOnClickListener(this);
        TextView title=findViewById(R.id.suite_course_name);
        RecyclerView recyclerView=findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerDivider().setSize(UIUtils.dip2px(0.5F)).setColor(UIUtils.getColor(R.color.c5)));
        // The adapter receives the suite id, the current id to mark, and whether the suite is
        // locked.
        SuiteCourseAdapter courseAdapter=new SuiteCourseAdapter(courseDetail.getSuiteCourseInfo().getId(),currentId,courseDetail.getSuiteCourseInfo()!=null && courseDetail.getSuiteCourseInfo().isHasLock());
        courseAdapter.setItemClickListener(this);
        recyclerView.setAdapter(courseAdapter);

        suiteId=courseDetail.getSuiteCourseInfo().getId();
        this.currentId=currentId;

        title.setOnClickListener(this);
        title.setText(courseDetail.getSuiteCourseInfo().getCourseName());

        // Clearing first means the list holds only this course detail's sub-courses.
        courseAdapter.clear();
        courseAdapter.addAll(courseDetail.getSubCourses());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.close:
                dismiss();
                break;
            case R.id.suite_course_name:
                Context context=view.getContext();
                // Opens the suite itself by suiteId alone, then dismisses the menu.
                context.startActivity(CourseDetailActivity.newIntent(context,suiteId));
                dismiss();
                break;
        }
    }

    @Override
    public void onClick(int id) {
        // Selecting the current course only closes the dialog. Any other id opens its detail with
        // the suite id.
        if(currentId!=id) {
            getContext().startActivity(CourseDetailActivity.newIntent(getContext(), id, suiteId));
        }
        dismiss();
    }
}
