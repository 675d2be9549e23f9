package com.lorvimex.mmxqq.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.lorvimex.mmxqq.dialog.PushDialog;
import com.lorvimex.mmxqq.utils.ConnectUtils;
import com.umeng.message.entity.UMessage;

/**
 * Shows a push message (or an in-app notice) in a PushDialog. "check" follows the link; closing
 * the dialog closes this screen.
 */
public class PushActivity extends BaseActivity {
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String LINK = "link";
    private static final String HIDE_CANCEL = "hide_cancel";
    private static final String CHECK_TEXT = "check_text";

    public static Intent newIntent(Context context, UMessage message) {
        Intent intent = new Intent(context, PushActivity.class);
        intent.putExtra(TITLE, message.title);
        intent.putExtra(CONTENT, message.text);
        intent.putExtra(LINK, message.extra == null ? null : message.extra.get("link"));
        return intent;
    }

    public static Intent newIntent(Context context, String content, String link, boolean hideCancel, String checkText) {
        Intent intent = new Intent(context, PushActivity.class);
        intent.putExtra(CONTENT, content);
        intent.putExtra(LINK, link);
        intent.putExtra(HIDE_CANCEL, hideCancel);
        intent.putExtra(CHECK_TEXT, checkText);
        return intent;
    }

    @Override
    protected boolean isNeedSetStatusBar() {
        return false;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Intent intent = getIntent();
        final String link = intent.getStringExtra(LINK);
        final PushDialog dialog = new PushDialog(this);
        dialog.setTitle(intent.getStringExtra(TITLE));
        dialog.setContent(intent.getStringExtra(CONTENT));
        if (TextUtils.isEmpty(link)) {
            dialog.hideCheck();
        } else {
            dialog.setCheckClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectUtils.handleMmlmUri(PushActivity.this, link);
                    dialog.dismiss();
                }
            });
            if (!TextUtils.isEmpty(intent.getStringExtra(CHECK_TEXT))) {
                dialog.setCheckText(intent.getStringExtra(CHECK_TEXT));
            }
        }
        if (intent.getBooleanExtra(HIDE_CANCEL, false)) {
            dialog.hideCancel();
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }
}
