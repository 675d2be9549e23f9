/*
 * Route handler that opens the url parameter in the in-app web view screen. It returns null when
 * there are no parameters or when the url is null or empty.
 */
package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorvimex.mmxqq.activity.WebViewActivity;
import com.lorvimex.mmxqq.utils.XqqUri;

import java.util.Map;

/**
 * 通过h5页面
 */
public class ProxyHandler extends ViewHandler {


    @Override
    public Intent getIntent(XqqUri xqqUri, Context context) {
        Map<String, String> params = xqqUri.getParams();
        if (params != null && !params.isEmpty()) {
            String url = params.get("url");
            if (!TextUtils.isEmpty(url)) {
                // The url is passed on exactly as given, with no scheme or format check made here.
                return WebViewActivity.newIntent(context, url);
            }
        }
        return null;
    }
}
