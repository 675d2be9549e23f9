/*
 * Shows an upgrade prompt dialog built from the static sVersionInfoModel, which callers set before
 * starting the activity. isNeedShowUpgradeDialog gates creation, and the activity finishes at once
 * when it fails. Dismissing the dialog always finishes the activity. When the status is FORCE, the
 * cancel button is hidden and neither button dismisses the dialog, so it stays open even after the
 * download chooser opens.
 */
package com.lorvimex.mmxqq.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.dataType.UpgradeStatus;
import com.lorvimex.mmxqq.dialog.UpgradeDialog;
import com.lorvimex.mmxqq.model.VersionInfoModel;
import com.lorvimex.mmxqq.utils.UIUtils;

import java.text.MessageFormat;

public class UpgradeActivity extends BaseActivity {

    /**
     * Static state shared by all instances; nothing here assigns it, so it must be set before
     * launching.
     */
    public static VersionInfoModel sVersionInfoModel;
    /**
     * Reset to false in onCreate once the dialog is about to be built.
     */
    public static boolean isNeedShowUpgradeWhenActivityCreate = false;

    private UpgradeDialog mDialog;

    public static boolean isNeedShowUpgradeDialog() {
        // True only when the model and its status are non-null, the status is not NO_NEED and the
        // message is non-empty.
        return sVersionInfoModel != null && sVersionInfoModel.getUpgradeStatus() != null
                && sVersionInfoModel.getUpgradeStatus() != UpgradeStatus.NO_NEED && !TextUtils.isEmpty
                (sVersionInfoModel.getMsg());
    }

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        // NEW_TASK lets the returned intent be started from a non-activity Context such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected boolean isNeedSetStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-checking here covers a model that was cleared or changed to NO_NEED between launch
        // and creation.
        if (getIntent() == null || !isNeedShowUpgradeDialog()) {
            finish();
            return;
        } else {
            isNeedShowUpgradeWhenActivityCreate = false;
        }

        mDialog = new UpgradeDialog(this);
        // The latest version string is substituted into the new_version_format resource pattern.
        mDialog.setTitle(MessageFormat.format(UIUtils.getString(R.string.new_version_format), sVersionInfoModel
                .getLatestVersion()));
        mDialog.setContent(sVersionInfoModel.getMsg());
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        mDialog.setCancelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null status counts as non-forced, so the dialog closes and onDismiss finishes
                // the activity.
                if (sVersionInfoModel.getUpgradeStatus() == null || sVersionInfoModel.getUpgradeStatus() !=
                        UpgradeStatus.FORCE) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.setCheckClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(sVersionInfoModel.getUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Opens the download URL through an app chooser; under FORCE the dialog is not
                // dismissed afterwards.
                startActivity(Intent.createChooser(intent, getString(R.string.please_choose_download_app)));
                if (sVersionInfoModel.getUpgradeStatus() == null || sVersionInfoModel.getUpgradeStatus() !=
                        UpgradeStatus.FORCE) {
                    mDialog.dismiss();
                }
            }
        });
        if (sVersionInfoModel.getUpgradeStatus() != null && sVersionInfoModel.getUpgradeStatus() == UpgradeStatus
                .FORCE) {
            mDialog.hideCancel();
        }
        mDialog.show();
    }

}
