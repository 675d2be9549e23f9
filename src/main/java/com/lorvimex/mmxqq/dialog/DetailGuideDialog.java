/*
 * Shows a frameless guide image in a wrap-content window pinned to the top-left corner, and steps
 * through later guide images each time the user lifts a finger. The constructor picks the first
 * image and its offset from isVideo. After that, count is shared by the constructor, onTouchEvent
 * and changeCount and decides each later step. Each later step stores a preference flag, and a
 * count past 2 dismisses the dialog.
 */
package com.lorvimex.mmxqq.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.utils.SharedPreferencesUtils;
import com.lorvimex.mmxqq.utils.UIUtils;

public class DetailGuideDialog extends BaseDialog {

    private ImageView mImageView;
    /**
     * Current guide step. 0 is the first image set in the constructor, 1 and 2 are the later
     * steps, and any higher value closes the dialog.
     */
    private int count;

    public DetailGuideDialog(Context context) {
        this(context, true);
    }

    public DetailGuideDialog(Context context, boolean isVideo) {
        super(context, R.style.LoadingDialog);

        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER);
        setContentView(mImageView);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        count = 0;
        if (isVideo) {
            mImageView.setImageResource(R.drawable.img_guide_video);
            lp.x = 0;
            // Places the video guide below a block sized from the screen width. With a 1080 px
            // wide screen and dip2px(120) returning 360, y is 1080 / 2.5 + 360 = 432 + 360 = 792.
            lp.y = (int) (AppConfig.getScreenWidth() / 2.5 + UIUtils.dip2px(120));
        } else {
            mImageView.setImageResource(R.drawable.img_guide_image);
            lp.x = UIUtils.dip2px(5);
            lp.y = UIUtils.dip2px(100);
        }
        // A guide whose first step was seen before opens at the second step.
        if (SharedPreferencesUtils.getPreferenceBoolean("v1.0.0_menu", false)) {
            count++;
            changeCount();
        }
        window.setAttributes(lp);
    }

    /**
     * Each finger lift advances one step, so three lifts from step 0 reach the dismiss branch. The
     * event is still passed to the base handler.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            count++;
            changeCount();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Switches to the image and offset for the current count, records the step in preferences and
     * reapplies the window attributes. Case 1 stores the same flag the constructor checks before
     * skipping ahead.
     */
    private void changeCount() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        switch (count) {
            case 1:
                mImageView.setImageResource(R.drawable.img_guide_add);
                lp.x = UIUtils.dip2px(5);
                lp.y = AppConfig.getScreenHeight() - UIUtils.dip2px(170);
                SharedPreferencesUtils.setPreferenceBoolean("v1.0.0_menu", true);

                break;
            case 2:
                mImageView.setImageResource(R.drawable.img_mark_finish);
                lp.x = UIUtils.dip2px(500);
                lp.y = AppConfig.getScreenHeight() - UIUtils.dip2px(170);
                SharedPreferencesUtils.setPreferenceBoolean("v1.0.0_add", true);
                break;
            default:
                dismiss();
                SharedPreferencesUtils.setPreferenceBoolean("v1.0.0_mark", true);
                break;
        }
        getWindow().setAttributes(lp);
    }
}
