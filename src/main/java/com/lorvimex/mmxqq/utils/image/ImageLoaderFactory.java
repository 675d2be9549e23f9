/*
 * Applies the options held by an ImageLoader to a Fresco SimpleDraweeView. It first sets the
 * view's hierarchy (placeholder, rounding, fade, scale type) and aspect ratio. It then builds an
 * image request from the URI. Last, it installs a new controller that reports the decoded size, or
 * a failure, to the loader's complete listener. getInstance hands out a lazily created shared
 * instance.
 */
package com.lorvimex.mmxqq.utils.image;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads images into Fresco drawee views.
 */
public class ImageLoaderFactory implements BaseImageLoader {

    private static ImageLoaderFactory sInstance;

    /**
     * Synchronized so that two threads calling it for the first time cannot each create an
     * instance.
     */
    public static synchronized ImageLoaderFactory getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoaderFactory();
        }
        return sInstance;
    }

    @Override
    public void loadImage(final ImageLoader loader) {
        // Any other kind of target is ignored silently, and no listener is called for it.
        if (!(loader.getTarget() instanceof SimpleDraweeView)) {
            return;
        }
        SimpleDraweeView view = (SimpleDraweeView) loader.getTarget();

        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        // noHolder takes priority over holderId. With neither set, the hierarchy keeps whatever
        // placeholder it already had.
        if (loader.isNoHolder()) {
            hierarchy.setPlaceholderImage(null);
        } else if (loader.getHolderId() != 0) {
            hierarchy.setPlaceholderImage(loader.getHolderId());
        }
        if (loader.getRoundingParams() != null) {
            hierarchy.setRoundingParams(loader.getRoundingParams());
        }
        // Zero is accepted and turns fading off. A negative value leaves the hierarchy's current
        // duration.
        if (loader.getFadeDuration() >= 0) {
            hierarchy.setFadeDuration(loader.getFadeDuration());
        }
        if (loader.getActualScaleType() != null) {
            hierarchy.setActualImageScaleType(loader.getActualScaleType());
        }
        if (loader.getAspectRatio() > 0) {
            view.setAspectRatio(loader.getAspectRatio());
        }

        // With no URI the request stays null, yet the controller below still replaces the old one,
        // so the view loads nothing.
        ImageRequest request = null;
        if (loader.getUri() != null) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(loader.getUri())
                    .setRotationOptions(loader.isAutoRotate() ? RotationOptions.autoRotate()
                            : RotationOptions.disableRotation());
            // Both sides must be positive. For example, 300x200 asks the pipeline to decode at a
            // reduced size, while 300x0 sets no resize at all.
            if (loader.getTargetWidth() > 0 && loader.getTargetHeight() > 0) {
                builder.setResizeOptions(new ResizeOptions(loader.getTargetWidth(), loader.getTargetHeight()));
            }
            request = builder.build();
        }

        // Passing the view's current controller lets Fresco reuse it instead of building a fresh
        // one.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (loader.getCompleteListener() != null) {
                            // A null ImageInfo is reported to the listener as 0 x 0.
                            loader.getCompleteListener().onSuccess(imageInfo == null ? 0 : imageInfo.getWidth(),
                                    imageInfo == null ? 0 : imageInfo.getHeight());
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (loader.getCompleteListener() != null) {
                            loader.getCompleteListener().onFail();
                        }
                    }
                })
                .build();
        view.setController(controller);
    }
}
