/*
 * Full-screen loading indicator showing the img_loading drawable through the app's image loader,
 * so the image loader, not a plain setImageResource call, renders it.
 */
package com.lorvimex.mmxqq.dialog;

import android.content.Context;
import android.net.Uri;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.widget.XqqImageView;

public class LoadingDialog extends BaseDialog{
    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.dialog_loading);
        XqqImageView imageView=findViewById(R.id.loading_image);
        // The drawable's numeric id becomes the path of a res-scheme URI, which is the form the
        // image loader accepts.
        ImageLoaderFactory.getInstance().loadImage(new ImageLoader().setUri(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.img_loading)).build()).setTarget(imageView));
        setCanceledOnTouchOutside(false);
        // The back key still cancels it, but a tap outside does not.
        setCancelable(true);
    }
}
