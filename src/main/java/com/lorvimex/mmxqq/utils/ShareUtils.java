/*
 * Starts a share of a link page or of a bitmap to a social platform through the Umeng share SDK.
 * Both entry points first check that a ShareObject and its activity exist and that the target app
 * is installed, and report each early stop through onShareCancel. share() also needs storage
 * permission for QQ and QZone and tags the target URL. Weibo is not shared in place: its content
 * goes to WBShareActivity. Other platforms run the ShareAction directly, with a listener that
 * shows a toast and forwards the result to the ShareObject.
 */
package com.lorvimex.mmxqq.utils;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.WBShareActivity;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.utils.permission.EasyPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareUtils {

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    public static final String WB_APP_KEY = "YOUR_WB_APP_KEY";
    public static final String WB_APP_SECRET = "YOUR_WB_APP_SECRET";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    /**
     * Request code passed with the storage permission request, so the activity's permission result
     * can be matched to this flow.
     */
    public static final int CODE_REQUEST_WRITE_EXTERNAL_STORAGE = 1024;

    /**
     * Compared with equals, so only an image string exactly equal to this value is treated as
     * having no image; any other value is turned into a picture URL.
     */
    public static final String OTHER_HOST = "other_host";

    /**
     * Shares the title, text, image and target URL that the object supplies for the platform. A
     * null object returns silently with no callback, and every other early exit calls
     * onShareCancel with the requested platform.
     */
    public static void share(final ShareObject object, final SHARE_MEDIA platform) {
        if (object == null) {
            return;
        }
        Activity activity = object.getShareActivity();
        if (activity == null) {
            object.onShareCancel(platform);
            return;
        }

        UMShareAPI mShareAPI = UMShareAPI.get(activity);
        // QZone has a check of its own, made against the install state of the QQ app rather than
        // QZone itself.
        if (platform == SHARE_MEDIA.QZONE) {
            if (!mShareAPI.isInstall(activity, SHARE_MEDIA.QQ)) {
                ToastUtil.getInstance().showToast(R.string.qq_not_install);
                object.onShareCancel(platform);
                return;
            }
        } else if (!mShareAPI.isInstall(activity, platform)) {
            if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                ToastUtil.getInstance().showToast(R.string.wechat_not_install);
                object.onShareCancel(platform);
                return;
            } else if (platform == SHARE_MEDIA.QQ) {
                ToastUtil.getInstance().showToast(R.string.qq_not_install);
                object.onShareCancel(platform);
                return;
            } else if (platform == SHARE_MEDIA.SINA) {
                ToastUtil.getInstance().showToast(R.string.weibo_not_install);
                object.onShareCancel(platform);
                return;
            }
        }

        if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
            // Without the permission, the request is started and the share is reported as
            // cancelled; nothing here resumes it, so the user has to share again after granting.
            if (!EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                EasyPermissions.requestPermissions(activity, CODE_REQUEST_WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                object.onShareCancel(platform);
                return;
            }
        }

        // Appends the _from=xqq tag with ? or & depending on whether a query string is already
        // present: .../a becomes .../a?_from=xqq, while .../a?id=3 becomes .../a?id=3&_from=xqq.
        // An empty or null URL is passed on unchanged.
        String url = object.getUrl(platform);
        if (!android.text.TextUtils.isEmpty(url)) {
            StringBuilder sb = new StringBuilder(url);
            if (!sb.toString().contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append("_from=xqq");
            url = sb.toString();
        }

        // The image is sent as its MINI-size access URL; OTHER_HOST (a foreign page) sends none.
        String img = object.getImage(platform);
        UMImage image = OTHER_HOST.equals(img) ? null : new UMImage(activity, PictureUtils.getPictureAccessUrl(img,
                PictureSize.MINI));
        // Each listener callback forwards the platform to the matching ShareObject method; success
        // and error also show a toast, while cancel shows none.
        final ShareAction shareAction = new ShareAction(activity).setPlatform(platform)
                .withTitle(object.getTitle(platform)).withText(object.getContent(platform))
                .withMedia(image).withTargetUrl(url).setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA shareMedia) {
                        ToastUtil.getInstance().showToast(R.string.share_success);
                        object.onShareSuccess(shareMedia);
                    }

                    @Override
                    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                        ToastUtil.getInstance().showToast(R.string.share_fail);
                        object.onShareFail(shareMedia);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA shareMedia) {
                        object.onShareCancel(shareMedia);
                    }
                });

        // For Weibo the built action is not run here; its share content and the object are passed
        // to WBShareActivity in an intent.
        if (platform != SHARE_MEDIA.SINA) {
            shareAction.share();
        } else {
            activity.startActivity(WBShareActivity.newIntent(activity, shareAction.getShareContent(),
                    object));
        }
    }

    /**
     * Shares a bitmap alone, with the same object, activity and install checks as share(), but
     * with no URL, title or text and no storage permission check.
     */
    public static void shareImage(Bitmap bitmap, SHARE_MEDIA platform, final ShareObject shareObject) {
        if (shareObject == null) {
            return;
        }
        Activity activity = shareObject.getShareActivity();
        if (activity == null) {
            shareObject.onShareCancel(platform);
            return;
        }

        UMShareAPI mShareAPI = UMShareAPI.get(activity);
        if (platform == SHARE_MEDIA.QZONE) {
            if (!mShareAPI.isInstall(activity, SHARE_MEDIA.QQ)) {
                ToastUtil.getInstance().showToast(R.string.qq_not_install);
                shareObject.onShareCancel(platform);
                return;
            }
        } else if (!mShareAPI.isInstall(activity, platform)) {
            if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                ToastUtil.getInstance().showToast(R.string.wechat_not_install);
                shareObject.onShareCancel(platform);
                return;
            } else if (platform == SHARE_MEDIA.QQ) {
                ToastUtil.getInstance().showToast(R.string.qq_not_install);
                shareObject.onShareCancel(platform);
                return;
            } else if (platform == SHARE_MEDIA.SINA) {
                ToastUtil.getInstance().showToast(R.string.weibo_not_install);
                shareObject.onShareCancel(platform);
                return;
            }
        }

        if (platform != SHARE_MEDIA.SINA) {
            UMImage image = new UMImage(activity, bitmap);
            // The app logo drawable is attached as the thumbnail of the shared image.
            image.setThumb(new UMImage(activity, R.drawable.ic_logo));
            new ShareAction(activity).withMedia(image)
                    .setPlatform(platform)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtil.getInstance().showToast(R.string.share_success);
                            shareObject.onShareSuccess(share_media);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastUtil.getInstance().showToast(R.string.share_fail);
                            shareObject.onShareFail(share_media);
                        }
                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            shareObject.onShareCancel(share_media);
                        }
                    })
                    .share();
        } else {
            // Weibo again goes through WBShareActivity, here with the raw bitmap instead of built
            // share content.
            activity.startActivity(WBShareActivity.newIntent(activity, bitmap,
                    shareObject));
        }
    }


    /**
     * Supplies the share content for a given platform and receives the outcome. getShareActivity
     * is read before anything else, and onShareCancel is called both for user cancels and for the
     * checks in ShareUtils that stop a share before it starts.
     */
    public interface ShareObject {
        String getContent(SHARE_MEDIA media);

        String getTitle(SHARE_MEDIA shareMedia);

        String getImage(SHARE_MEDIA shareMedia);

        String getUrl(SHARE_MEDIA shareMedia);

        Activity getShareActivity();

        void onShareSuccess(SHARE_MEDIA media);

        void onShareFail(SHARE_MEDIA media);

        void onShareCancel(SHARE_MEDIA media);
    }
}
