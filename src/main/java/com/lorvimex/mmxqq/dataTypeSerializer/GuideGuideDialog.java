/*
 * Shows one guide image in a wrap-content dialog placed near the top-left of the screen. Lifting a
 * finger on the dialog closes it. Every dismissal, whether by touch, back key or a direct call,
 * stores a boolean preference set to true.
 */
package com.lorvimex.mmxqq.dataTypeSerializer;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.dialog.BaseDialog;
import com.lorvimex.mmxqq.utils.SharedPreferencesUtils;
import com.lorvimex.mmxqq.utils.UIUtils;

public class GuideGuideDialog extends BaseDialog {
    public GuideGuideDialog(final Context context) {
        // Uses the LoadingDialog style for the window's look; the image is shown centred and
        // unscaled in its own view.
        super(context,R.style.LoadingDialog);

        ImageView imageView=new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.img_guide_guide);
        setContentView(imageView);

        // Taps outside the image do not close it, but the back key still can, and that path also
        // goes through dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        final Window window = getWindow();
        // Clearing the decor padding lets the window wrap tightly around the image, so the x and y
        // offsets position the image itself.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // With TOP|LEFT gravity, x and y are offsets from the top-left corner: 5 dp right and 125
        // dp down, converted to pixels by UIUtils.dip2px.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        layoutParams.y = UIUtils.dip2px(125);
        layoutParams.x = UIUtils.dip2px(5);

        window.setAttributes(layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Closes on ACTION_UP, so the press completes before the dialog goes away; the event is
        // still passed on to the superclass.
        if(event.getAction()==MotionEvent.ACTION_UP){
            dismiss();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Because the flag is stored in dismiss itself, every caller of dismiss sets the
        // preference, not only the touch handler.
        SharedPreferencesUtils.setPreferenceBoolean("v2.0.0_menu",true);
    }
}
