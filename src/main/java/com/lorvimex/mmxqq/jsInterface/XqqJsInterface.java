/*
 * Bridge methods that page script calls to drive the hosting WebViewActivity. They cover menu and
 * panel setup, the share button and loading dialog, device and app queries, image preview,
 * navigation, login and sharing to social platforms. Values returned to the page go with a
 * callback name to the activity's processCommonJsCallBack. Several view-changing calls are wrapped
 * in runOnUiThread because bridge calls arrive on a WebView background thread. Share calls parse a
 * PanelItemModel from JSON and wrap it in a ShareUtils.ShareObject that reports the outcome back
 * to the page.
 */
package com.lorvimex.mmxqq.jsInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.GalleryActivity;
import com.lorvimex.mmxqq.activity.WebViewActivity;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.connect.serializer.GsonConverterFactory;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.h5ViewHandler.ViewHandler;
import com.lorvimex.mmxqq.h5ViewHandler.ViewHandlerFactory;
import com.lorvimex.mmxqq.model.GalleryItemModel;
import com.lorvimex.mmxqq.model.PanelItemModel;
import com.lorvimex.mmxqq.model.SettingModel;
import com.lorvimex.mmxqq.mvp.login.LoginActivity;
import com.lorvimex.mmxqq.utils.ConnectUtils;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.ShareUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.lorvimex.mmxqq.utils.XqqUri;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * desc: h5页面自定义JS函数
 */
public class XqqJsInterface {
    public static final String WEIBO = "weibo";
    public static final String WECHAT_SESSION = "wechatSession";
    public static final String WECHAT_TIME_LINE = "wechatTimeline";
    public static final String QZONE = "qzone";
    public static final String QQ = "qq";

    public static final String NAME = "__MMXQQ";
    private WebViewActivity context;

    public XqqJsInterface(WebViewActivity context) {
        this.context = context;
    }

    /**
     * Rejects null, empty and the literal text undefined in any letter case, so a script that
     * passes an unset value is ignored.
     */
    private boolean isValidJsParam(String param) {
        return !TextUtils.isEmpty(param) && !"undefined".equalsIgnoreCase(param);
    }

    /**
     * 设置菜单项目
     */
    @JavascriptInterface
    public void setting(String items) {
        if (isValidJsParam(items)) {
            // Only a valid param reaches setMenuItems; otherwise the call does nothing.
            context.setMenuItems(GsonConverterFactory.getGson().fromJson(items, SettingModel.class).getItems());
        }
    }

    /**
     * 获取当前设备信息，通过回调返回 version, platform, uuid, model, systemVersion
     */
    @JavascriptInterface
    public void getAppInfo(String jsCallBack) {
        // Gson serializes the map into one JSON object whose five keys match those put below.
        // systemVersion is the API level number from SDK_INT, such as "28", not the release name.
        Map<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("version", ConnectUtils.getCurrentVersion());
        deviceInfo.put("platform", ConnectUtils.getPlatform());
        deviceInfo.put("uuid", ConnectUtils.getUuid());
        deviceInfo.put("model", ConnectUtils.getModel());
        deviceInfo.put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
        String deviceInfoJsonString = GsonConverterFactory.getGson().toJson(deviceInfo);
        context.processCommonJsCallBack(jsCallBack, deviceInfoJsonString);
    }

    /**
     * 检测设备是否安装相应App
     *
     * @param packageName 包名，如：com.tencent.mm  jsCallback 回调，在Callback中传参0：没有安装 1：安装
     */
    @JavascriptInterface
    public void isAppInstalled(String packageName, String jsCallback) {
        boolean isInstalled;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that maps to false. The page receives 1 or 0 only when it supplied a callback.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            isInstalled = packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        if (!TextUtils.isEmpty(jsCallback)) {
            context.processCommonJsCallBack(jsCallback, isInstalled ? "1" : "0");
        }

    }

    /**
     * @description 启动期内图片浏览器
     */
    @JavascriptInterface
    public void previewImage(String firstUrl, String urls) {
        if (urls == null || "".equals(urls.trim())) {
            return;
        }
        ArrayList<String> urlList = new ArrayList<>();
        // urls is a comma-separated list. StringTokenizer skips empty tokens, so a,,b yields two
        // entries and a lone comma yields none, which the size check below catches.
        StringTokenizer st = new StringTokenizer(urls, ",");
        while (st.hasMoreTokens()) {
            urlList.add(st.nextToken());
        }
        int position = 0;
        // The start position is firstUrl's index in the list, or 0 when firstUrl is blank or not
        // found; for firstUrl b and urls a,b,c it is 1.
        if (firstUrl != null && !"".equals(firstUrl.trim())) {
            position = urlList.indexOf(firstUrl);
            if (position < 0) {
                position = 0;
            }
        }
        if (urlList.size() > 0) {
            ArrayList<GalleryItemModel> models = new ArrayList<>();
            for (String s : urlList) {
                GalleryItemModel itemModel = new GalleryItemModel();
                // PictureUtils gives each address a small thumbnail and a large full view.
                itemModel.setThumbUrl(PictureUtils.getPictureAccessUrl(s, PictureSize.SMALL));
                itemModel.setPictureUrl(PictureUtils.getPictureAccessUrl(s, PictureSize.LARGE));
                models.add(itemModel);
            }
            context.startActivity(GalleryActivity.newIntent(context, position, models));
        }
    }

    /**
     * @description 打开新的内部页面
     * @param viewScheme  native页面协议
     * @param originalUrl 原始url
     */
    @JavascriptInterface
    public void openView(String viewScheme, String originalUrl) {
        // A native handler for the scheme's route takes priority. The original url opens in a new
        // WebViewActivity only when no handler produced an intent. A toast appears when neither
        // applies, for example an unknown route with an empty originalUrl.
        XqqUri viewUri = XqqUri.parseUri(viewScheme);
        boolean loadOriginalUrl = true;
        Intent intent = null;
        //优先使用native页面处理该协议
        if (viewUri != null) {
            ViewHandler viewHandler = ViewHandlerFactory.createHandler(viewUri.getRoute());
            if (viewHandler != null) {
                intent = viewHandler.getIntent(viewUri, context);
                if (intent != null) {
                    loadOriginalUrl = false;
                }
            }
        }
        //没有可处理的native页面时，加载原始URL
        if (loadOriginalUrl && !TextUtils.isEmpty(originalUrl)) {
            intent = WebViewActivity.newIntent(context, originalUrl);
        }
        if (intent == null) {
            ToastUtil.getInstance().showToast(R.string.link_not_init);
        } else {
            context.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void closeView() {
        context.closeView();
    }

    @JavascriptInterface
    public void openInBrowser(String url) {
        // Only strings that ConnectUtils accepts as addresses go to the system with ACTION_VIEW;
        // anything else is ignored.
        if (!TextUtils.isEmpty(url) && ConnectUtils.isUrl(url)) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        }
    }

    /**
     * 设置面板项目
     *
     * @param panelType       panel类型
     * @param structurePanels panel数据
     */
    @JavascriptInterface
    public void setPanelItem(final String panelType, final String structurePanels) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.setPanelItem(panelType, structurePanels);
            }
        });
    }

    /**
     * 显示可用的面板
     */
    @JavascriptInterface
    public void showPanel() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.showPanel();
            }
        });
    }


    /**
     * Adapts a parsed panel model to ShareUtils. Every platform gets the same title, content,
     * image and url. The outcome goes to the page callback named in the model, with no data:
     * success to getSuccess, and both failure and cancel to getError.
     */
    private ShareUtils.ShareObject getShareObject(final PanelItemModel model) {
        return new ShareUtils.ShareObject() {
            @Override
            public Activity getShareActivity() {
                return context;
            }

            @Override
            public String getContent(SHARE_MEDIA platform) {
                return model.getContent();
            }

            @Override
            public String getTitle(SHARE_MEDIA platform) {
                return model.getTitle();
            }

            @Override
            public String getImage(SHARE_MEDIA platform) {
                return model.getImage();
            }

            @Override
            public String getUrl(SHARE_MEDIA platform) {
                return model.getUrl();
            }


            @Override
            public void onShareSuccess(SHARE_MEDIA media) {
                context.processCommonJsCallBack(model.getSuccess(), null);
            }

            @Override
            public void onShareFail(SHARE_MEDIA media) {
                context.processCommonJsCallBack(model.getError(), null);
            }

            @Override
            public void onShareCancel(SHARE_MEDIA media) {
                context.processCommonJsCallBack(model.getError(), null);
            }


        };
    }


    /**
     * 分享到微信好友
     */
    @JavascriptInterface
    public void shareToWechatSession(String panelInfo) {
        if (!TextUtils.isEmpty(panelInfo)) {
            // Gson returns null for a JSON null payload, which the check below skips. The five
            // share methods differ only in the platform constant, here WEIXIN for a WeChat friend
            // chat.
            PanelItemModel model = GsonConverterFactory.getGson().fromJson(panelInfo, PanelItemModel.class);
            if (model != null) {
                ShareUtils.share(getShareObject(model), SHARE_MEDIA.WEIXIN);
            }
        }
    }

    /**
     * 分享到微信朋友圈
     */
    @JavascriptInterface
    public void shareToWechatTimeline(String panelInfo) {
        if (!TextUtils.isEmpty(panelInfo)) {
            PanelItemModel model = GsonConverterFactory.getGson().fromJson(panelInfo, PanelItemModel.class);
            if (model != null) {
                // WEIXIN_CIRCLE targets the WeChat moments feed rather than a single chat.
                ShareUtils.share(getShareObject(model), SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        }
    }

    /**
     * 分享到微博
     */
    @JavascriptInterface
    public void shareToWeibo(String panelInfo) {
        if (!TextUtils.isEmpty(panelInfo)) {
            PanelItemModel model = GsonConverterFactory.getGson().fromJson(panelInfo, PanelItemModel.class);
            if (model != null) {
                ShareUtils.share(getShareObject(model), SHARE_MEDIA.SINA);
            }
        }
    }

    /**
     * 分享到QQ好友
     */
    @JavascriptInterface
    public void shareToQQ(String panelInfo) {
        if (!TextUtils.isEmpty(panelInfo)) {
            PanelItemModel model = GsonConverterFactory.getGson().fromJson(panelInfo, PanelItemModel.class);
            if (model != null) {
                ShareUtils.share(getShareObject(model), SHARE_MEDIA.QQ);
            }
        }
    }

    /**
     * 分享到QQ空间
     */
    @JavascriptInterface
    public void shareToQZone(String panelInfo) {
        if (!TextUtils.isEmpty(panelInfo)) {
            PanelItemModel model = GsonConverterFactory.getGson().fromJson(panelInfo, PanelItemModel.class);
            if (model != null) {
                ShareUtils.share(getShareObject(model), SHARE_MEDIA.QZONE);
            }
        }
    }


    /**
     * 开启loading动画
     *
     * @param text         动画上面的文字，当前版本无效
     * @param isCancelable int类型，描述动画loading是否可以允许取消操作
     */
    @JavascriptInterface
    public void showLoading(String text, String isCancelable) {
        // Cancelable unless the trimmed value is empty, null in any letter case, or 0; values such
        // as 1 or true give true.
        final boolean finalIsCancelable = !TextUtils.isEmpty(isCancelable)
                && !"null".equalsIgnoreCase(isCancelable.trim())
                && !"0".equals(isCancelable.trim());
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.showLoadingDialog(finalIsCancelable);
            }
        });

    }

    /**
     * 关闭loading动画
     */
    @JavascriptInterface
    public void hideLoading() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.hideLoadingDialog();
            }
        });
    }


    /**
     * 拉起登陆页面
     */
    @JavascriptInterface
    public void login(String jsCallback) {
        // Opens the login screen only when XqqContext reports no logged-in user; otherwise nothing
        // happens.
        if (!XqqContext.context().hasLogin()) {
            context.startActivity(LoginActivity.newIntent(context));
        }
    }


    /**
     * 显示分享按钮
     */
    @JavascriptInterface
    public void showMenu() {
        // ShareJsInterface.bridgeReady also shows this button when page share data arrives.
        context.showRightShare();
    }

    /**
     * 隐藏分享按钮
     */
    @JavascriptInterface
    public void hideMenu() {
        context.closeRightShare();
        // showMenu does not clear this flag.
        context.hasRequestHideShare = true;
    }

}
