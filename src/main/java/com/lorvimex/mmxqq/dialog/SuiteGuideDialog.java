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

/**
 * One-off guide image on the suite page, pointing at the bottom add-to-plan bar (the same image
 * as the course page's add guide).
 */
public class SuiteGuideDialog extends BaseDialog {
    public SuiteGuideDialog(Context context) {
        super(context, R.style.LoadingDialog);
        ImageView mImageView = new ImageView(context);
        mImageView.setImageResource(R.drawable.img_guide_add);
        mImageView.setScaleType(ImageView.ScaleType.CENTER);
        setContentView(mImageView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.y = AppConfig.getScreenHeight() - UIUtils.dip2px(170);
        window.setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        // Runs on cancel as well, so any way of closing marks this guide as seen.
        super.dismiss();
        SharedPreferencesUtils.setPreferenceBoolean("v2.0.0_suite", true);
    }
}
