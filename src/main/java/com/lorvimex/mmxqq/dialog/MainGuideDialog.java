/*
 * One-time guide overlay for the main screen that shows img_guide_1 near the top; dismissing it
 * stores the v2.0.0_main preference flag.
 */
package com.lorvimex.mmxqq.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.utils.SharedPreferencesUtils;
import com.lorvimex.mmxqq.utils.UIUtils;

public class MainGuideDialog extends BaseDialog {
    public MainGuideDialog(Context context) {
        super(context, R.style.LoadingDialog);
        ImageView mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER);
        setContentView(mImageView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP;

        // This first call applies only width, height and gravity; y is still unset at this point.
        window.setAttributes(layoutParams);

        mImageView.setImageResource(R.drawable.img_guide_1);
        // The params object is changed after the first setAttributes, so the second call below is
        // what applies this offset.
        layoutParams.y = UIUtils.dip2px(350);

        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stored on every close, including cancel by an outside tap or the back key.
        SharedPreferencesUtils.setPreferenceBoolean("v2.0.0_main", true);
    }
}
