package com.lorvimex.mmxqq.utils.image;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;

/**
 * Describes one image load: the target view, the image and how it is shown. Every setter
 * returns this, so a load is built as one chain and handed to a {@link BaseImageLoader}.
 */
public class ImageLoader {

    public interface OnLoadCompleteListener {
        void onSuccess(int width, int height);

        void onFail();
    }

    private View target;
    private Uri uri;
    /**
     * Placeholder drawable, 0 for none.
     */
    private int holderId;
    private boolean noHolder;
    private RoundingParams roundingParams;
    /**
     * Width / height of the view, 0 to leave the view's size alone.
     */
    private float aspectRatio;
    /**
     * Fade-in in ms, -1 for the view's default.
     */
    private int fadeDuration = -1;
    private ScalingUtils.ScaleType actualScaleType;
    private int targetWidth;
    private int targetHeight;
    private boolean autoRotate;
    private OnLoadCompleteListener completeListener;

    public ImageLoader setTarget(View target) {
        this.target = target;
        return this;
    }

    /**
     * An empty address loads nothing (the placeholder stays).
     */
    public ImageLoader setUri(String uri) {
        this.uri = TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
        return this;
    }

    public ImageLoader setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public ImageLoader setHolderId(int holderId) {
        this.holderId = holderId;
        return this;
    }

    public ImageLoader setNoHolder(boolean noHolder) {
        this.noHolder = noHolder;
        return this;
    }

    public ImageLoader setRoundingParams(RoundingParams roundingParams) {
        this.roundingParams = roundingParams;
        return this;
    }

    public ImageLoader setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public ImageLoader setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
        return this;
    }

    public ImageLoader setActualScaleType(ScalingUtils.ScaleType actualScaleType) {
        this.actualScaleType = actualScaleType;
        return this;
    }

    public ImageLoader setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
        return this;
    }

    public ImageLoader setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
        return this;
    }

    public ImageLoader setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        return this;
    }

    public ImageLoader setCompleteListener(OnLoadCompleteListener completeListener) {
        this.completeListener = completeListener;
        return this;
    }

    public View getTarget() {
        return target;
    }

    public Uri getUri() {
        return uri;
    }

    public int getHolderId() {
        return holderId;
    }

    public boolean isNoHolder() {
        return noHolder;
    }

    public RoundingParams getRoundingParams() {
        return roundingParams;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public ScalingUtils.ScaleType getActualScaleType() {
        return actualScaleType;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public OnLoadCompleteListener getCompleteListener() {
        return completeListener;
    }
}
