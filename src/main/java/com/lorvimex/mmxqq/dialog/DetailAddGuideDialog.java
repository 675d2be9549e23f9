/*
 * One-time guide overlay showing the "add" hint image near the bottom of the screen. Dismissing it
 * by any route records the v2.0.0_add preference flag.
 */
package com.lorvimex.mmxqq.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.utils.SharedPreferencesUtils;
import com.lorvimex.mmxqq.utils.UIUtils;

public class DetailAddGuideDialog extends BaseDialog {
    public DetailAddGuideDialog(Context context) {
        super(context, R.style.LoadingDialog);
        ImageView mImageView = new ImageView(context);
        mImageView.setImageResource(R.drawable.img_guide_add);
        mImageView.setScaleType(ImageView.ScaleType.CENTER);
        setContentView(mImageView);
        // A tap outside or the back key cancels the dialog, and cancelling goes through dismiss,
        // so the flag is still saved.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // With top gravity, y is measured down from the top, so the image starts dip2px(170) above
        // the screen height.
        layoutParams.y = AppConfig.getScreenHeight() - UIUtils.dip2px(170);
        window.setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Written after every dismissal, including repeated ones, and always with true.
        SharedPreferencesUtils.setPreferenceBoolean("v2.0.0_add", true);
    }
}
