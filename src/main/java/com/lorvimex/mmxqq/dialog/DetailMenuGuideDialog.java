/*
 * One-time overlay showing the menu hint image at the top-left, placed differently for video and
 * non-video pages. Dismissing it sets the v2.0.0_menu preference flag.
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

public class DetailMenuGuideDialog extends BaseDialog {
    public DetailMenuGuideDialog(Context context, boolean isVideo) {
        super(context, R.style.LoadingDialog);
        ImageView mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER);
        mImageView.setImageResource(R.drawable.img_guide_menu);
        setContentView(mImageView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Video pages place the hint below a region scaled to the screen width. Other pages use
        // fixed dp offsets.
        if (isVideo) {
            layoutParams.x = 0;
            // For example, a screen width of 1080 gives 432. If dip2px(120) gives 360, y is 792;
            // the cast truncates any fraction.
            layoutParams.y = (int) (AppConfig.getScreenWidth() / 2.5 + UIUtils.dip2px(120));
        } else {
            layoutParams.x = UIUtils.dip2px(5);
            layoutParams.y = UIUtils.dip2px(100);
        }
        window.setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Saved on every close path, because cancel also routes through dismiss.
        SharedPreferencesUtils.setPreferenceBoolean("v2.0.0_menu", true);
    }
}
