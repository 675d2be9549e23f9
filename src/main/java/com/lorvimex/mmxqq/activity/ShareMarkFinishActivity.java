/*
 * Shows a finished-task card built from a CompleteTaskResult and a time in seconds passed in the
 * intent. The card holds task images, the remind message, text, date, course name, the user's
 * avatar and a QR code of the course URL. Tapping one of five share buttons renders the card view
 * to a bitmap and hands it to ShareUtils with the matching platform. The activity acts as the
 * ShareObject, and its success, fail and cancel callbacks close the loading dialog that the tap
 * opened.
 */
package com.lorvimex.mmxqq.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiResult.CompleteTaskResult;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.utils.DateUtils;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.ShareUtils;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.widget.XqqImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.MessageFormat;
import java.util.Hashtable;

public class ShareMarkFinishActivity extends BaseActivity implements View.OnClickListener, ShareUtils.ShareObject {
    /**
     * Intent extra keys shared by newIntent and initData; DATA holds the Parcelable result and
     * DATE the completion time in seconds.
     */
    private static final String DATA = "data";
    private static final String DATE = "date";

    /**
     * Start this screen through here, because initData finishes at once without the DATA extra.
     * The date is in seconds and is multiplied by 1000 before formatting, so 86400 becomes
     * 86,400,000 ms.
     */
    public static Intent newIntent(Context context, CompleteTaskResult result,
                                   long date) {
        Intent intent = new Intent(context, ShareMarkFinishActivity.class);
        intent.putExtra(DATA, result);
        intent.putExtra(DATE, date);
        return intent;
    }

    private CompleteTaskResult mResult;
    /**
     * The card view that onClick draws into the shared bitmap, so whatever it shows at tap time is
     * what gets shared.
     */
    private View mShareView;

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setContentView(R.layout.activity_share_mark_finish);

        initToolBar();

        mShareView = findViewById(R.id.share_image);

        findViewById(R.id.wechat_session).setOnClickListener(this);
        findViewById(R.id.wechat_moment).setOnClickListener(this);
        findViewById(R.id.weibo).setOnClickListener(this);
        findViewById(R.id.qq_session).setOnClickListener(this);
        findViewById(R.id.qq_zone).setOnClickListener(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setTitle(R.string.mark_finish_title);

        // finish() does not return from initData, so the view filling sits in the else branches to
        // avoid reading a null intent or result.
        if (getIntent() == null) {
            finish();
        } else {
            mResult = getIntent().getParcelableExtra(DATA);

            if (mResult == null) {
                finish();
            } else {
                LinearLayout layout = findViewById(R.id.img_layout);
                // A single LayoutParams with a 15 dp top margin is reused for every image added
                // below, stacking them full width with a gap.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, UIUtils.dip2px(15), 0, 0);

                // With no images, one square placeholder is shown that uses only the holder
                // drawable and no URI.
                if (mResult.getImages() == null || mResult.getImages().isEmpty()) {
                    XqqImageView imageView = new XqqImageView(this);
                    ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
                            .setTarget(imageView)
                            .setAspectRatio(1.0f)
                            .setHolderId(R.drawable.holder_share_mark_finish));

                    layout.addView(imageView, layoutParams);
                } else {
                    // Each URL becomes a MEDIUM-size access URL in its own square view, added in
                    // list order.
                    for (String url : mResult.getImages()) {
                        XqqImageView imageView = new XqqImageView(this);
                        ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
                                .setTarget(imageView)
                                .setAspectRatio(1.0f)
                                .setUri(PictureUtils.getPictureAccessUrl(url, PictureSize.MEDIUM))
                        );

                        layout.addView(imageView, layoutParams);
                    }
                }

                setText(R.id.share_info, mResult.getRemindMsg());
                String text = mResult.getText();
                // Null or empty text falls back to the share_mark_finish_text_empty string.
                if (TextUtils.isEmpty(text)) {
                    setText(R.id.text, UIUtils.getString(R.string.share_mark_finish_text_empty));
                } else {
                    setText(R.id.text, mResult.getText());
                }
                // A missing DATE extra reads as 0, which formats the epoch start.
                setText(R.id.date, DateUtils.formatTimeInMills(DateUtils.YEAR_DOT_MONTH_DOT_DAY,
                        getIntent().getLongExtra(DATE, 0) * 1000));
                setText(R.id.course_name, MessageFormat.format(UIUtils.getString(R.string.share_course_name_format),
                        mResult.getCourseName()));

                // The avatar comes from the signed-in context at MINI size, drawn as a circle with
                // a 2 dp border in color c1.
                ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
                        .setUri(PictureUtils.getPictureAccessUrl(mXqqContext.getAvatar(), PictureSize.MINI))
                        .setRoundingParams(new RoundingParams()
                                .setRoundAsCircle(true)
                                .setBorder(UIUtils.getColor(R.color.c1), UIUtils.dip2px(2)))
                        .setTarget(findViewById(R.id.avatar))
                        .setHolderId(R.drawable.holder_avatar));

                // The code is 50 dp square converted to pixels; if encoding fails, the qr_code
                // view keeps what the layout gives it.
                Bitmap bitmap = createQrCode(mResult.getCourseUrl(), UIUtils.dip2px(50));
                if (bitmap != null) {
                    ((ImageView) findViewById(R.id.qr_code)).setImageBitmap(bitmap);
                }
            }

        }
    }

    /**
     * Assumes the id names a TextView; any other view type fails the cast.
     */
    private void setText(int viewId, String str) {
        ((TextView) findViewById(viewId)).setText(str);
    }

    /**
     * Encodes url as a square QR code with widthAndHeight pixels per side and returns it as a
     * bitmap, or null when ZXing throws WriterException.
     */
    private Bitmap createQrCode(String url, int widthAndHeight) {
        Bitmap bitmap = null;
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            // UTF-8 lets non-ASCII characters in the URL be encoded, and margin 0 drops the quiet
            // zone so the modules fill the whole bitmap.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 0);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE,
                    widthAndHeight, widthAndHeight, hints);
            // Pixels are stored row-major: with a side of 150, module (x=3, y=2) lands at index
            // 2*150+3 = 303.
            int[] pixels = new int[widthAndHeight * widthAndHeight];
            for (int y = 0; y < widthAndHeight; y++) {
                for (int x = 0; x < widthAndHeight; x++) {
                    // Set modules become opaque black and clear ones opaque white.
                    if (matrix.get(x, y)) {
                        pixels[y * widthAndHeight + x] = 0xff000000;
                    } else {
                        pixels[y * widthAndHeight + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(widthAndHeight, widthAndHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthAndHeight, 0, 0, widthAndHeight, widthAndHeight);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // The dialog shown here is closed by the share callbacks below, or at once if no bitmap
        // can be made.
        showLoadingDialog();
        Bitmap bmp;

        try {
            // Snapshot of the card at its current on-screen size. ARGB_8888 uses 4 bytes per
            // pixel, so a 1080 by 1920 view needs 8,294,400 bytes; that is why OutOfMemoryError is
            // caught, leaving bmp null.
            bmp = Bitmap.createBitmap(mShareView.getWidth(), mShareView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            mShareView.draw(canvas);
        } catch (OutOfMemoryError error) {
            bmp = null;
        }

        if (bmp == null) {
            hideLoadingDialog();
        } else {
            SHARE_MEDIA media = null;
            // Maps each of the five buttons wired in initViews to its sharing target.
            switch (v.getId()) {
                case R.id.wechat_session:
                    media = SHARE_MEDIA.WEIXIN;
                    break;
                case R.id.wechat_moment:
                    media = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case R.id.weibo:
                    media = SHARE_MEDIA.SINA;
                    break;
                case R.id.qq_session:
                    media = SHARE_MEDIA.QQ;
                    break;
                case R.id.qq_zone:
                    media = SHARE_MEDIA.QZONE;
                    break;
            }
            // The activity is passed as the ShareObject, and its callbacks below close the loading
            // dialog.
            ShareUtils.shareImage(bmp, media, this);
        }
    }

    @Override
    public Activity getShareActivity() {
        return this;
    }

    /**
     * All four getters return null; the only content this screen supplies is the bitmap passed to
     * shareImage.
     */
    @Override
    public String getContent(SHARE_MEDIA shareMedia) {
        return null;
    }

    @Override
    public String getTitle(SHARE_MEDIA shareMedia) {
        return null;
    }

    @Override
    public String getImage(SHARE_MEDIA shareMedia) {
        return null;
    }

    @Override
    public String getUrl(SHARE_MEDIA shareMedia) {
        return null;
    }

    @Override
    public void onShareSuccess(SHARE_MEDIA shareMedia) {
        // Records a click event for a successful share before closing the dialog.
        UmengClickUtils.click("COURSEFINISH_SHARE_SUCCESS");
        hideLoadingDialog();
    }

    @Override
    public void onShareFail(SHARE_MEDIA shareMedia) {
        // Fail and cancel only close the dialog, so each of the three outcomes ends the loading
        // state opened in onClick.
        hideLoadingDialog();
    }

    @Override
    public void onShareCancel(SHARE_MEDIA shareMedia) {
        hideLoadingDialog();
    }

}
