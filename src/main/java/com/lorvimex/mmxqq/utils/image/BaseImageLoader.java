/*
 * Abstracts image loading so callers hand a configured ImageLoader request to whichever
 * implementation performs it.
 */
package com.lorvimex.mmxqq.utils.image;

public interface BaseImageLoader {

    /**
     * 图片加载
     */
    void loadImage(ImageLoader loader);

}
