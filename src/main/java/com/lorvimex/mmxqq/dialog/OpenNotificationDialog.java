/*
 * Shows a one-time prompt asking the user to turn on notifications for the app. The static check
 * reads a stored flag and the system notification state, and builds and shows the dialog only when
 * the flag is unset and notifications are off. Either button closes the dialog, and the start
 * button first opens the app's system details page. The overridden dismiss writes the flag, so
 * once any close path reaches dismiss, later checks skip the prompt.
 */
package com.lorvimex.mmxqq.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.utils.SharedPreferencesUtils;

/**
 *  开启推送提示
 */
public class OpenNotificationDialog extends BaseDialog implements View.OnClickListener {

    public static void checkNeedShowNotificationDialog(Activity activity) {
        // The flag defaults to false, so until a dismissal has been recorded the check goes on to
        // read the notification state.
        boolean hasShow = SharedPreferencesUtils.getPreferenceBoolean("HAS_SHOW_NOTIFICATION_DIALOG", false);
        if (!hasShow) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(activity);
            boolean areNotificationsEnabled = manager.areNotificationsEnabled();
            if (!areNotificationsEnabled) {
                new OpenNotificationDialog(activity).show();

            }
        }
    }

    public OpenNotificationDialog(Context context) {
        super(context, R.style.OpenNotificationDialog);
        setContentView(R.layout.dialog_open_notification);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.start).setOnClickListener(this);

        changeToFullScreen();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.start:
                // Settings is opened before dismissing, and the flag is still written by dismiss
                // whether or not the user actually enables notifications there.
                openSetting();
                dismiss();
                break;
        }
    }

    private void openSetting(){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" scheme URI carrying this app's own package name selects this app's details
        // page; the fragment part is left null.
        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
        intent.setData(uri);

        getContext().startActivity(intent);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The flag is written after the parent dismiss on every close, so the cancel button and
        // the start button both mark the prompt as shown.
        SharedPreferencesUtils.setPreferenceBoolean("HAS_SHOW_NOTIFICATION_DIALOG", true);
    }
}
