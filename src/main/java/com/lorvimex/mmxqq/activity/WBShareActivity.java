/*
 * Previews and sends a Sina Weibo share, either text content described by a ShareUtils.ShareObject
 * or a single Bitmap. newIntent stores its arguments in static fields instead of the Intent, so
 * initData and onRightTextClicked read them later, and onDestroy clears them when finishing.
 * initData chooses the preview. The send action in the toolbar posts through ShareAction and
 * reports success, failure or cancel back to the share object.
 */
package com.lorvimex.mmxqq.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.ShareUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class WBShareActivity extends BaseActivity {

    /**
     * Static holders shared between newIntent and the running instance; each newIntent call
     * overwrites the fields it sets.
     */
    private static ShareUtils.ShareObject mShareObject;
    private static ShareContent mShareContent;
    private static Bitmap mBitmap;

    public static Intent newIntent(Context context, ShareContent shareContent, ShareUtils.ShareObject shareObject) {
        Intent intent = new Intent(context, WBShareActivity.class);
        mShareContent = shareContent;
        mShareObject = shareObject;
        return intent;
    }

    public static Intent newIntent(Context context, Bitmap bitmap, ShareUtils.ShareObject shareObject) {
        Intent intent = new Intent(context, WBShareActivity.class);
        // Only the bitmap and share object are set here; mShareContent keeps whatever value it
        // had.
        mBitmap = bitmap;
        mShareObject = shareObject;
        return intent;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_wb_share);
        initToolBar();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle(R.string.share_to_weibo);
        setRightText(R.string.send);
        // Without a share object there is nothing to report results to, so the screen closes.
        if (mShareObject == null) {
            finish();
        } else if (mShareContent != null) {
            String content = "";
            if (!TextUtils.isEmpty(mShareObject.getTitle(SHARE_MEDIA.SINA))) {
                // The preview is the title directly followed by the URL, so title "T" and URL "U"
                // give "TU"; an empty title leaves just the URL.
                content = mShareObject.getTitle(SHARE_MEDIA.SINA) + mShareObject.getUrl(SHARE_MEDIA.SINA);
            } else {
                content = mShareObject.getUrl(SHARE_MEDIA.SINA);
            }
            // An empty result leaves the text view hidden.
            if (!TextUtils.isEmpty(content)) {
                TextView textView = findViewById(R.id.text);
                textView.setText(content);
                textView.setVisibility(View.VISIBLE);
            }
            String imgUrl = mShareObject.getImage(SHARE_MEDIA.SINA);
            // The image is skipped when empty or equal to ShareUtils.OTHER_HOST; otherwise it is
            // loaded at MINI size through PictureUtils.getPictureAccessUrl.
            if (!TextUtils.isEmpty(imgUrl) && !ShareUtils.OTHER_HOST.equals(imgUrl)) {
                View view = findViewById(R.id.img);
                view.setVisibility(View.VISIBLE);
                ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
                        .setTarget(view)
                        .setUri(PictureUtils.getPictureAccessUrl(imgUrl, PictureSize.MINI)));
            }
        } else if (mBitmap != null) {
            ImageView imageView = findViewById(R.id.image_view);
            imageView.setImageBitmap(mBitmap);
            imageView.setVisibility(View.VISIBLE);
        } else {
            // Neither content nor bitmap is set, so there is nothing to preview or send.
            finish();
        }
    }

    @Override
    protected void onRightTextClicked() {
        super.onRightTextClicked();
        // Each callback below hides this loading dialog again.
        showLoadingDialog();
        // The callbacks use this local copy because onDestroy may null the static field before the
        // share result arrives.
        final ShareUtils.ShareObject shareObject = mShareObject;
        if (mShareContent != null) {
            new ShareAction(this)
                    .setShareContent(mShareContent)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .withText(mShareObject.getContent(SHARE_MEDIA.SINA) + mShareObject.getUrl(SHARE_MEDIA.SINA))
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtil.getInstance().showToast(R.string.share_success);
                            hideLoadingDialog();
                            shareObject.onShareSuccess(share_media);
                            // Only success closes the screen; on error or cancel the user stays
                            // and can retry or go back.
                            finish();
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastUtil.getInstance().showToast(R.string.share_fail);
                            hideLoadingDialog();
                            shareObject.onShareFail(share_media);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            hideLoadingDialog();
                            shareObject.onShareCancel(share_media);
                        }
                    }).share();
        } else if (mBitmap != null) {
            // The bitmap share sends only the image, with no text.
            new ShareAction(this)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .withMedia(new UMImage(this, mBitmap))
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtil.getInstance().showToast(R.string.share_success);
                            hideLoadingDialog();
                            shareObject.onShareSuccess(share_media);
                            finish();
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastUtil.getInstance().showToast(R.string.share_fail);
                            hideLoadingDialog();
                            shareObject.onShareFail(share_media);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            hideLoadingDialog();
                            shareObject.onShareCancel(share_media);
                        }
                    }).share();
        }
    }

    @Override
    public void onBackPressed() {
        if (mShareObject != null) {
            // Pressing back counts as a Weibo cancel before the normal back handling closes the
            // activity.
            mShareObject.onShareCancel(SHARE_MEDIA.SINA);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing only when finishing keeps the statics when the activity is recreated, for
        // example after a configuration change.
        if (isFinishing()) {
            mShareContent = null;
            mShareObject = null;
            mBitmap = null;
        }
    }
}
