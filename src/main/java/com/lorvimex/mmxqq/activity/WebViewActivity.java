/*
 * Hosts a WebView for the URL passed in the intent and acts as the ShareUtils.ShareObject behind
 * its share dialog. initViews configures settings, headers and clients. initData then reads the
 * URL, and loadUrl adds app parameters and headers for URLs that ConnectUtils accepts. The
 * MMWebViewAPI bridge is always registered, while __MMXQQ is toggled as navigation moves between
 * accepted and other URLs. After each page loads, injected script sends share info to
 * MMWebViewAPI.bridgeReady. The public setters feed the share dialog and the toolbar menu, and
 * share results return to page callbacks through processCommonJsCallBack.
 */
package com.lorvimex.mmxqq.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.connect.serializer.GsonConverterFactory;
import com.lorvimex.mmxqq.dialog.ChooseShareDialog;
import com.lorvimex.mmxqq.jsInterface.ShareJsInterface;
import com.lorvimex.mmxqq.jsInterface.XqqJsInterface;
import com.lorvimex.mmxqq.model.PanelItemModel;
import com.lorvimex.mmxqq.model.SettingItemModel;
import com.lorvimex.mmxqq.model.ShareInfo;
import com.lorvimex.mmxqq.utils.ConnectUtils;
import com.lorvimex.mmxqq.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打开网页的view的Activity
 */
public class WebViewActivity extends BaseActivity implements ShareUtils.ShareObject {

    private static final String URL = "url";
    /**
     * Starts as the intent extra; loadUrl replaces it with the parameterised form for accepted
     * URLs.
     */
    private String url;

    private WebView mWebView;
    private ProgressBar progressBar;
    /**
     * Parent of the WebView, kept so that onDestroy can detach the view before destroying it.
     */
    private ViewGroup mWebViewContainer;

    /**
     * Created during construction on the activity's thread, so progress updates posted to it run
     * on the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Page-wide share data, used for any platform that has no entry of its own in shareItems.
     */
    private ShareInfo jsShareInfo;
    /**
     * Per-platform data from setPanelItem; an entry overrides jsShareInfo in the getters and
     * supplies the success and error callback names.
     */
    private Map<SHARE_MEDIA, PanelItemModel> shareItems = new HashMap<>();
    /**
     * Null means no extra toolbar items; replaced through setMenuItems.
     */
    private List<SettingItemModel> menuItems = null;

    /**
     * Extra request headers, sent only with loads of URLs that ConnectUtils.isValidMamalianmengUrl
     * accepts.
     */
    private Map<String, String> mHeaders = new ArrayMap<>();

    /**
     * Records whether __MMXQQ is registered, so updateXqqJsInterface adds or removes it only when
     * validity changes.
     */
    private boolean mXqqJsInterfaceAdded = false;

    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL, url);
        return intent;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        mWebView = findViewById(R.id.web_view);
        mWebViewContainer = (ViewGroup) mWebView.getParent();
        progressBar = findViewById(R.id.top_progress_bar);

        initToolBar();
        initWebViewSetting();

        // The share setters and showPanel skip the dialog while it is null, so it is created here,
        // before any page loads.
        mShareDialog = new ChooseShareDialog(this);
    }

    private void initWebViewSetting() {
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setDomStorageEnabled(true);
        // The application cache is capped at 4 * 1024 * 1024 = 4194304 bytes and stored in the
        // app's cache directory.
        webSettings.setAppCacheMaxSize(4 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationDatabasePath(getFilesDir().getPath());

        //设置userAgent
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "XIAOQIUQIAN/" + ConnectUtils
                .getCurrentVersion());

        // https页面不加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Supported only from Lollipop, so older versions keep the WebView default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The headers carry the app version, the platform, the device ID and, when present, the
        // authorization value.
        mHeaders.put("App-Version", ConnectUtils.getCurrentVersion());
        mHeaders.put("Platform", ConnectUtils.getPlatform());
        mHeaders.put("DeviceId", ConnectUtils.getUuid());
        String authorization = ConnectUtils.getAuthorization();
        // An empty authorization leaves the header out rather than sending an empty value.
        if (!TextUtils.isEmpty(authorization)) {
            mHeaders.put("Authorization", authorization);
        }

        mWebView.setWebChromeClient(new XqqChromeClient());
        mWebView.setWebViewClient(new XqqWebViewClient());

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Only URLs ending in ".apk" go to an external chooser; other downloads are
                // ignored.
                if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(Intent.createChooser(intent, getString(R.string.please_choose_download_app)));
                }
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Intent intent = getIntent();

        if (intent == null) {
            finish();
        } else {
            // A missing extra gives null, and loadUrl then loads nothing.
            url = intent.getStringExtra(URL);
            loadUrl();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuItems != null) {
            // Item id and order equal the list index, all in group 1; setMenuItems calls
            // invalidateOptionsMenu to rebuild them.
            for (int i = 0; i < menuItems.size(); i++) {
                menu.add(1, i, i, menuItems.get(i).getTitle())
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (menuItems != null && !TextUtils.isEmpty(item.getTitle())) {
            // Items are matched by title, so when titles repeat, the first entry's URL goes to
            // ConnectUtils.handleMmlmUri.
            for (SettingItemModel itemModel : menuItems) {
                if (item.getTitle().equals(itemModel.getTitle())) {
                    ConnectUtils.handleMmlmUri(this, itemModel.getUrl());
                    return true;
                }
            }

        }
        return super.onOptionsItemSelected(item);
    }

    // 加载网页
    private void loadUrl() {
        // Bridges are set up from the raw URL before any load starts, so the first page can
        // already use them.
        addJavascriptInterface();

        if (!TextUtils.isEmpty(url)) {

            if (ConnectUtils.isValidMamalianmengUrl(url)) {
                StringBuilder stringBuilder = new StringBuilder(url);
                // For example, "/page" becomes "/page?_av=V&_p=P" and "/page?a=1" becomes
                // "/page?a=1&_av=V&_p=P", where V and P are the current version and platform.
                if (!url.contains("?")) {
                    stringBuilder.append("?");
                } else {
                    stringBuilder.append("&");
                }
                stringBuilder.append("_av=").append(ConnectUtils.getCurrentVersion());
                stringBuilder.append("&_p=").append(ConnectUtils.getPlatform());
                url = stringBuilder.toString();
                mWebView.loadUrl(url, mHeaders);
            } else {
                // Other sites get neither the parameters nor mHeaders.
                mWebView.loadUrl(url);
            }
        }

    }

    // 添加js交互
    private void addJavascriptInterface() {
        updateXqqJsInterface(url);// 添加用js调用java函数
        // MMWebViewAPI is registered for every page, unlike __MMXQQ.
        mWebView.addJavascriptInterface(new ShareJsInterface(this), "MMWebViewAPI");
    }

    // 仅对本站页面提供js调用java函数
    private void updateXqqJsInterface(String pageUrl) {
        // Covers client callbacks that arrive after onDestroy has nulled the view.
        if (mWebView == null) {
            return;
        }
        boolean valid = !TextUtils.isEmpty(pageUrl) && ConnectUtils.isValidMamalianmengUrl(pageUrl);
        // An accepted URL adds the bridge if absent, another URL removes it if present, and
        // otherwise nothing changes, so repeated calls of the same kind are no-ops.
        if (valid && !mXqqJsInterfaceAdded) {
            mWebView.addJavascriptInterface(new XqqJsInterface(this), "__MMXQQ");
            mXqqJsInterfaceAdded = true;
        } else if (!valid && mXqqJsInterfaceAdded) {
            mWebView.removeJavascriptInterface("__MMXQQ");
            mXqqJsInterfaceAdded = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the activity only when there is
        // none.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The view is detached from its container before destroy, then nulled so later
            // callbacks see it is gone.
            mWebViewContainer.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public Activity getShareActivity() {
        return this;
    }

    @Override
    public void showRightShare() {
        super.showRightShare();
        mShareDialog.setShareObject(this);
    }

    @Override
    public String getContent(SHARE_MEDIA media) {
        // Each getter uses the platform's shareItems entry, falls back to jsShareInfo's value when
        // there is none, and returns null when neither exists.
        return shareItems.get(media) == null ? (jsShareInfo == null ? null : jsShareInfo.getContent()) :
                shareItems.get(media).getContent();
    }

    @Override
    public String getTitle(SHARE_MEDIA media) {
        return shareItems.get(media) == null ? (jsShareInfo == null ? null : jsShareInfo.getTitle()) :
                shareItems.get(media).getTitle();
    }

    @Override
    public String getImage(SHARE_MEDIA media) {
        return shareItems.get(media) == null ? (jsShareInfo == null ? null : jsShareInfo.getImage()) :
                shareItems.get(media).getImage();
    }

    @Override
    public String getUrl(SHARE_MEDIA media) {
        return shareItems.get(media) == null ? (jsShareInfo == null ? null : jsShareInfo.getUrl()) :
                shareItems.get(media).getUrl();
    }

    @Override
    public void onShareSuccess(SHARE_MEDIA media) {
        // A missing entry gives a null callback name, which processCommonJsCallBack ignores.
        processCommonJsCallBack(shareItems.get(media) == null ? null : shareItems.get(media).getSuccess(), null);
    }

    @Override
    public void onShareFail(SHARE_MEDIA media) {
        processCommonJsCallBack(shareItems.get(media) == null ? null : shareItems.get(media).getError(), null);
    }

    @Override
    public void onShareCancel(SHARE_MEDIA media) {
        // Cancel reports through the entry's error callback, the same as a failure.
        processCommonJsCallBack(shareItems.get(media) == null ? null : shareItems.get(media).getError(), null);
    }

    public void setJsShareInfo(ShareInfo jsShareInfo) {
        this.jsShareInfo = jsShareInfo;
        // The dialog is refreshed with both the per-platform map and the new page-wide info.
        if (mShareDialog != null) {
            mShareDialog.setShareModel(shareItems, this.jsShareInfo);
        }
    }

    public void setMenuItems(List<SettingItemModel> menuItems) {
        this.menuItems = menuItems;
        // Makes onCreateOptionsMenu rebuild the items from the new list.
        invalidateOptionsMenu();
    }

    public void setPanelItem(String panelType, String panelItem) {
        if (TextUtils.isEmpty(panelType)) {
            return;
        }
        // Parsed before the type is checked, and stored only when the type maps to a platform.
        PanelItemModel itemModel = GsonConverterFactory.getModel(panelItem, PanelItemModel.class);
        SHARE_MEDIA shareMedia = null;
        // Unrecognised types leave shareMedia null, so nothing is stored; a repeated type replaces
        // the earlier entry.
        switch (panelType) {
            case "wechatSession":
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case "wechatTimeline":
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case "qq":
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case "weibo":
                shareMedia = SHARE_MEDIA.SINA;
                break;
            case "qzone":
                shareMedia = SHARE_MEDIA.QZONE;
                break;
        }
        if (shareMedia != null) {
            shareItems.put(shareMedia, itemModel);
            if (mShareDialog != null) {
                mShareDialog.setShareModel(shareItems, this.jsShareInfo);
            }
        }
    }

    public void showPanel() {
        if (mShareDialog != null) {
            // The dialog data is refreshed before showing, so it reflects the latest setter calls.
            mShareDialog.setShareModel(shareItems, this.jsShareInfo);
            mShareDialog.show();
        }
    }

    public void processCommonJsCallBack(String callBack, String data) {
        // An empty callback name means the page asked for no callback.
        if (TextUtils.isEmpty(callBack)) {
            return;
        }
        // For example, callback "done" with no data gives "javascript:window.done()"; with data "a
        // b" it gives "javascript:window.done('a%2520b')".
        StringBuilder stringBuilder = new StringBuilder("javascript:window.")
                .append(callBack)
                .append("()");
        if (!TextUtils.isEmpty(data)) {
            data = encodeUrlParam(data);
            stringBuilder = new StringBuilder("javascript:window.")
                    .append(callBack)
                    .append("('")
                    .append(data)
                    .append("')");
        }
        final String javaScriptMethod = stringBuilder.toString();
        // WebView must be driven on the UI thread, so the load is posted; the null check inside
        // covers a view destroyed before the runnable runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null && !TextUtils.isEmpty(javaScriptMethod)) {
                    mWebView.loadUrl(javaScriptMethod);
                }
            }
        });
    }

    private String encodeUrlParam(String input) {
        String encodeValue = "";
        if (!TextUtils.isEmpty(input)) {
            try {
                // The input is encoded twice: "a b" becomes "a+b", then "a%20b" after "+" is
                // replaced, then "a%2520b" after the second pass. Empty input returns "".
                encodeValue = URLEncoder.encode(input, "UTF-8");
                encodeValue = encodeValue.replace("+", "%20");
                encodeValue = URLEncoder.encode(encodeValue, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return encodeValue;
    }

    public synchronized void closeView(){
        finish();
    }

    private class XqqWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer, and returning true stops the WebView from loading them.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            // The bridge is updated for the new URL before navigation continues.
            updateXqqJsInterface(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            // Updated here as well, for loads that do not pass through shouldOverrideUrlLoading.
            updateXqqJsInterface(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mWebView != null) {
                // The script waits for the document to be ready, then collects the title,
                // location.href, the description meta content and the first img src. It resolves
                // the image to an absolute URL through a temporary hidden anchor. If MMWebViewAPI
                // exists, it passes {shareInfo:{title,content,image,url}} to bridgeReady as a JSON
                // string.
                mWebView.loadUrl("javascript:" +
                        "(" +
                        "function(){" +
                        "function ready(callback){" +
                        "var readyRE=/complete|loaded|interactive/;" +
                        "if(readyRE.test(document.readyState)&&document.body){" +
                        "callback&&callback()" +
                        "}" +
                        "else{" +
                        "document.addEventListener('DOMContentLoaded',function(){" +
                        "callback&&callback()" +
                        "},false)" +
                        "}" +
                        "}" +
                        "function getShareInfo(){" +
                        "var title=document.title;" +
                        "var url=location.href;" +
                        "var descriptionElement=document.querySelector('meta[name=\"description\"]')||document" +
                        ".querySelector('meta[name=\"Description\"]');" +
                        "var content=descriptionElement?(descriptionElement.getAttribute('content')||''):'';" +
                        "var imageElement=document.querySelector('img');" +
                        "var image=imageElement?(imageElement.getAttribute('src')||''):'';" +
                        "if(image){" +
                        "var a=document.createElement('a');" +
                        "a.style.display='none';" +
                        "a.href=image;" +
                        "document.body.appendChild(a);" +
                        "image=a.href;" +
                        "document.body.removeChild(a)" +
                        "}" +
                        "return{" +
                        "title:title," +
                        "content:content," +
                        "image:image," +
                        "url:url" +
                        "}" +
                        "}" +
                        "ready(function(){" +
                        "if(window.MMWebViewAPI){" +
                        "var shareData=getShareInfo();" +
                        "var result={shareInfo:shareData};" +
                        "result=JSON.stringify(result);" +
                        "window.MMWebViewAPI.bridgeReady(result)" +
                        "}" +
                        "})" +
                        "}" +
                        ")();");
            }
        }
    }

    private class XqqChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, final int newProgress) {
            super.onProgressChanged(view, newProgress);

            // The bar is made visible on every progress update, including those after a load
            // completes.
            progressBar.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The update is applied through mHandler, so the progress bar is touched only
                    // on the UI thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(newProgress);
                            // At 100 the bar hides and resets to 0, ready for the next load.
                            if (newProgress == 100) {
                                progressBar.setVisibility(View.GONE);
                                progressBar.setProgress(0);
                            }
                        }
                    });
                }
            }).start();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // An empty page title falls back to the app name.
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            } else {
                setTitle(R.string.app_name);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Grants location to every origin without retaining the grant, because the third
            // argument is false.
            callback.invoke(origin, true, false);// 允许前端web页面获取地理位置
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // While the activity is finishing, the alert skips the base handler and returns false.
            if (isFinishing()) {
                return false;
            }
            return super.onJsAlert(view, url, message, result);
        }
    }

}
