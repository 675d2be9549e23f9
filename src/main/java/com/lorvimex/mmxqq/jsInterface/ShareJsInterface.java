/*
 * Turns the loaded page's content into a ShareInfo for the hosting WebViewActivity. GET_SHARE_JS
 * runs in the page. Once the DOM is ready, it collects the title, the address, the description
 * meta and the first image, and calls bridgeReady with JSON shaped {shareInfo:{...}} if the
 * MMWebViewAPI object exists. bridgeReady parses that payload, removes client parameters from
 * recognised site addresses, fills empty fields with fallbacks and passes the result to the
 * activity on the UI thread.
 */
package com.lorvimex.mmxqq.jsInterface;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.activity.WebViewActivity;
import com.lorvimex.mmxqq.connect.serializer.GsonConverterFactory;
import com.lorvimex.mmxqq.model.ShareInfo;
import com.lorvimex.mmxqq.utils.ConnectUtils;
import com.lorvimex.mmxqq.utils.ShareUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * desc: 分享UI相关JS交互逻辑
 */
public class ShareJsInterface {
    private WebViewActivity context;
    /**
     * This must match the window object name the script checks, window.MMWebViewAPI; if the page
     * has no such object, the script does nothing.
     */
    public static final String SHARE_WINDOW_OBJECT = "MMWebViewAPI";

    public ShareJsInterface(WebViewActivity context) {
        this.context = context;
    }


    /**
     * The first img src becomes an absolute address by assigning it to a hidden anchor's href and
     * reading it back, so a relative img/a.png resolves against the current page.
     */
    public final static String GET_SHARE_JS = "javascript:(function(){"
            + "function ready(callback){"
            + "var readyRE=/complete|loaded|interactive/;"
            + "if(readyRE.test(document.readyState)&&document.body){"
            + "callback&&callback()"
            + "}else{"
            + "document.addEventListener('DOMContentLoaded',function(){"
            + "callback&&callback()"
            + "},false)"
            + "}"
            + "}"
            + "function getShareInfo(){"
            + "var title=document.title;"
            + "var url=location.href;"
            + "var descriptionElement=document.querySelector('meta[name=\"description\"]')||document.querySelector('meta[name=\"Description\"]');"
            + "var content=descriptionElement?(descriptionElement.getAttribute('content')||''):'';"
            + "var imageElement=document.querySelector('img');"
            + "var image=imageElement?(imageElement.getAttribute('src')||''):'';"
            + "if(image){"
            + "var a=document.createElement('a');"
            + "a.style.display='none';"
            + "a.href=image;"
            + "document.body.appendChild(a);"
            + "image=a.href;"
            + "document.body.removeChild(a)"
            + "}"
            + "return{title:title,content:content,image:image,url:url}"
            + "}"
            + "ready(function(){"
            + "if(window.MMWebViewAPI){"
            + "var shareData=getShareInfo();"
            + "var result={shareInfo:shareData};"
            + "result=JSON.stringify(result);"
            + "window.MMWebViewAPI.bridgeReady(result)"
            + "}"
            + "})"
            + "})();";


    @JavascriptInterface
    public void bridgeReady(String shareInfo) {
        // The share button is shown before parsing, so it appears even when the payload cannot be
        // used.
        context.showRightShare();
        ShareInfo model = null;
        // Any parse failure, including malformed JSON or a missing shareInfo key, leaves model
        // null and ends the call.
        try {
            model = GsonConverterFactory.getGson().fromJson(shareInfo, MMAPIResult.class).getModel();
        } catch (Exception e) {
        }
        if (model == null) {
            return;
        }
        String url = model.getUrl();
        if (TextUtils.isEmpty(url) || url.equalsIgnoreCase("about:blank")) {
            return;
        }
        //去掉url中的客户端传递的参数
        if (ConnectUtils.isValidMamalianmengUrl(url)) {
            StringBuilder safeUrlBuilder = new StringBuilder();
            String[] originUrl = url.split("\\?");
            if (originUrl.length > 1) {
                safeUrlBuilder.append(originUrl[0]).append("?");
                url = originUrl[1];
            }
            String[] allData = url.split("&");
            for (String data : allData) {
                if (!data.contains("_p=") && !data.contains("_av=")) {
                    safeUrlBuilder.append(data).append("&");
                }
            }
            // Every kept pair is followed by &, so the last one is removed here.
            if (safeUrlBuilder.length() > 0) {
                int lastIndex = safeUrlBuilder.length() - 1;
                if (safeUrlBuilder.charAt(lastIndex) == '&') {
                    safeUrlBuilder.deleteCharAt(lastIndex);
                }
            }
            model.setUrl(safeUrlBuilder.toString());
            url = model.getUrl();
        }
        // Fallback chain: empty content takes the possibly cleaned url, then an empty title takes
        // the content, so a page with neither ends with both set to its address.
        if (TextUtils.isEmpty(model.getContent())) {
            model.setContent(url);
        }
        if (TextUtils.isEmpty(model.getTitle())) {
            model.setTitle(model.getContent());
        }
        if (TextUtils.isEmpty(model.getImage())) {
            //返回一个无效的图片URL，标记后面不给app传递图片
            boolean isMMLMHost = false;
            // A malformed address leaves isMMLMHost false, which selects the OTHER_HOST marker.
            try {
                URL target = new URL(url);
                if (ConnectUtils.isValidMamalianmengHost(target.getHost())) {
                    isMMLMHost = true;
                }
            } catch (MalformedURLException e) {

            }
            if (isMMLMHost) {
                model.setImage("");
            } else {
                model.setImage(ShareUtils.OTHER_HOST);
            }
        }
        final ShareInfo finalModel = model;
        // JavascriptInterface methods run on a WebView background thread, so the activity update
        // is posted to the UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.setJsShareInfo(finalModel);
            }
        });
    }


    /**
     * Gson target for the script's outer object; its shareInfo key maps to model.
     */
    private class MMAPIResult {

        @SerializedName("shareInfo")
        ShareInfo model;

        public ShareInfo getModel() {
            return model;
        }

        public void setModel(ShareInfo model) {
            this.model = model;
        }
    }

}
