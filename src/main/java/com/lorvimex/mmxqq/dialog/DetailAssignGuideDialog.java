/*
 * One-time guide overlay showing the "assign" hint image in the top-right corner. Dismissing it
 * stores the v2.0.0_assign preference flag.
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

public class DetailAssignGuideDialog extends BaseDialog {
    public DetailAssignGuideDialog(Context context) {
        super(context, R.style.LoadingDialog);
        ImageView mImageView = new ImageView(context);
        mImageView.setImageResource(R.drawable.img_guide_assign);
        mImageView.setScaleType(ImageView.ScaleType.CENTER);
        setContentView(mImageView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window window = getWindow();
        // Removing the decor padding lets the offsets set below apply to the image itself.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // Pushes the image dip2px(56) down from the top edge, with right gravity keeping it
        // against the right side.
        layoutParams.y = UIUtils.dip2px(56);
        window.setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on cancel as well, since a cancelled dialog is dismissed.
        SharedPreferencesUtils.setPreferenceBoolean("v2.0.0_assign", true);
    }
}
