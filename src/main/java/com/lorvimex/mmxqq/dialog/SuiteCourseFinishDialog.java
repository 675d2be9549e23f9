/*
 * Shows a course completion notice that can only be closed with its own buttons, since the back
 * key and outside touches are disabled. Tapping the image opens the main screen through
 * MainActivity.newIntent with argument 1 and then closes the dialog; the close button only
 * dismisses.
 */
package com.lorvimex.mmxqq.dialog;

import android.content.Context;
import android.view.View;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.MainActivity;

/**
 * 课程完成提示
 */

public class SuiteCourseFinishDialog extends BaseDialog implements View.OnClickListener {


    public SuiteCourseFinishDialog(Context context) {
        super(context, R.style.PushDialog);
        setContentView(R.layout.dialog_suite_course_finish);
        findViewById(R.id.img).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //查看课程和伴学
            case R.id.img:
                // The clicked view's context starts the activity, and the dialog is dismissed
                // afterwards so it does not remain over the screen that opens.
                Context context = v.getContext();
                context.startActivity(MainActivity.newIntent(context, 1));
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }
}
