/*
 * Upgrade prompt built on the same layout as the push dialog, with its two buttons relabelled as
 * ignore-this-version and upgrade-now. It cannot be closed by the back key or an outside touch,
 * and neither button gets a listener here, so callers must attach handlers through setCancelClick
 * and setCheckClick or the buttons do nothing. hideCancel leaves only the upgrade button visible.
 */
package com.lorvimex.mmxqq.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;

/**
 * 软件更新推送
 */

public class UpgradeDialog extends BaseDialog {

    private TextView title;
    private TextView content;
    private TextView check;
    private TextView mCancel;

    public UpgradeDialog(Context context) {
        super(context, R.style.PushDialog);
        setContentView(R.layout.dialog_push);


        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        check = findViewById(R.id.check);
        // The cancel view is kept in a field because it is relabelled, given the caller's listener
        // and possibly hidden later.
        mCancel = findViewById(R.id.cancel);


        mCancel.setText(R.string.ignore_this_version);
        check.setText(R.string.upgrade_now);


        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public UpgradeDialog setTitle(String titleText) {
        title.setText(titleText);
        return this;
    }

    public UpgradeDialog setContent(String contentText) {

        content.setText(contentText);
        return this;
    }

    /**
     * 设置忽略此版本的事件
     */
    public void setCancelClick(View.OnClickListener click){
        // Nothing here dismisses the dialog, so the caller's listener must close it itself if that
        // is wanted.
        mCancel.setOnClickListener(click);
    }
    /**
     * 设置立即更新的的事件
     */
    public void setCheckClick(View.OnClickListener click){
        check.setOnClickListener(click);
    }

    /**
     * 隐藏取消按钮
     */
    public void hideCancel(){
        mCancel.setVisibility(View.GONE);
    }


}
