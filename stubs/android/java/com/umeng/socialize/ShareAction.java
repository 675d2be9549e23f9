// Stand-in for the Umeng share / third-party sign-in SDK, which is not served: only the members the app calls.
// share() keeps the last share (platform and content) and answers the listener with success on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    public static SHARE_MEDIA sLastPlatform;
    public static ShareContent sLastContent;

    private ShareContent mContent = new ShareContent();
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        mContent.mTitle = title;
        return this;
    }

    public ShareAction withText(String text) {
        mContent.mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mContent.mMedia = image;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        mContent.mTargetUrl = url;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction setShareContent(ShareContent content) {
        mContent = content;
        return this;
    }

    public ShareContent getShareContent() {
        return mContent;
    }

    public void share() {
        sLastPlatform = mPlatform;
        sLastContent = mContent;
        final UMShareListener listener = mListener;
        final SHARE_MEDIA platform = mPlatform;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(platform);
                }
            });
        }
    }
}
