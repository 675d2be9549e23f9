/*
 * Generic message dialog with a title, scrollable content and two buttons, set up by chained
 * setters after construction. The cancel button only dismisses, while the check button has no
 * listener until setCheckClick is called, so tapping it before then does nothing. hideCheck hides
 * the check button and relabels cancel as a confirm button, leaving a single-button notice.
 */
package com.lorvimex.mmxqq.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;

public class PushDialog extends BaseDialog implements View.OnClickListener {

    private TextView title;
    private TextView content;
    private TextView check;

    public PushDialog(Context context) {
        super(context, R.style.PushDialog);
        setContentView(R.layout.dialog_push);

        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        // Scrolling movement lets long content scroll inside the text view instead of being cut
        // off.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        check = findViewById(R.id.check);

        findViewById(R.id.cancel).setOnClickListener(this);

        // The back key closes the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public PushDialog setTitle(String titleText) {
        title.setText(titleText);
        return this;
    }

    public PushDialog setContent(String contentText) {

        content.setText(contentText);
        return this;
    }

    /**
     * 隐藏立即查看
     */
    public void hideCheck(){
        check.setVisibility(View.GONE);
        TextView cancel = findViewById(R.id.cancel);
        cancel.setText(R.string.ensure);
    }

    /**
     * 设置立即查看的的事件
     */
    public void setCheckClick(View.OnClickListener click){
        // The given listener replaces any earlier one and does not dismiss the dialog by itself,
        // so the caller decides whether to close it.
        check.setOnClickListener(click);
    }

    /**
     * 隐藏取消按钮
     */
    public void hideCancel(){
        findViewById(R.id.cancel).setVisibility(View.GONE);
    }

    public void setCheckText(String text){
        check.setText(text);
    }
    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener, so every click that reaches
        // here means cancel.
        this.dismiss();
    }
}
