/*
 * Shows the reminder text from a ReminderResult in a dialog placed near the top of the window,
 * which closes when the user touches outside it.
 */
package com.lorvimex.mmxqq.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiResult.ReminderResult;
import com.lorvimex.mmxqq.utils.UIUtils;

/**
 * 提醒消息dialog
 */

public class ReminderDialog extends BaseDialog{


    public ReminderDialog(Context context, ReminderResult result) {
        super(context, R.style.PushDialog);

        setContentView(R.layout.dialog_reminder);
        TextView content = findViewById(R.id.text);
        content.setText(result.getRemindMsg());

        setCanceledOnTouchOutside(true);
        // With TOP gravity the y value is an offset from the top edge; 190 dp goes through
        // UIUtils.dip2px so the offset is given in pixels.
        getWindow().getAttributes().gravity = Gravity.TOP;
        getWindow().getAttributes().y = UIUtils.dip2px(190);
    }
}
