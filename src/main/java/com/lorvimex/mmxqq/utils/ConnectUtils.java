/*
 * Supplies device and app details for API requests (platform, app version, Android ID, model,
 * authorization header) and decides whether a host or URL belongs to the fixed domain list or to
 * the configured web address. It also turns a link into an Intent. Links that XqqUri parses go to
 * a ViewHandler chosen by route through ViewHandlerFactory, and other links open in
 * WebViewActivity. Small queries for Wi-Fi state and the current process name sit beside these.
 */
package com.lorvimex.mmxqq.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.WebViewActivity;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.common.XqqApplication;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.h5ViewHandler.ViewHandler;
import com.lorvimex.mmxqq.h5ViewHandler.ViewHandlerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class ConnectUtils {

    /**
     * Holds the versionName once a package lookup succeeds; while it stays empty, every call to
     * getCurrentVersion repeats the lookup.
     */
    private  static String currentVersion;
    private final static String platform = "Android";
    /**
     * Read once when the class loads, through the application context, so
     * XqqApplication.getContext() must already return a context before any member of this class is
     * used.
     */
    private final static String Uuid = Settings.Secure.getString(
            XqqApplication.getContext().getContentResolver(),
            Settings.Secure.ANDROID_ID);

    /**
     * Matched either exactly or as the parent of a subdomain by isValidMamalianmengHost; entries
     * are lowercase because the host is lowercased before the comparison.
     */
    private static final String[] MAMALIANMENG_VALID_DOMAINS = new String[]{
            "huigoumai.com",
            "mamalianmeng.com.cn",
            "mamalianmeng.com",
            "dev.upsurge.huigoumai.com",
            "m.xqiuqian.com"
    };


    public static String getPlatform(){
        return platform;
    }

    public static String getCurrentVersion() {
        String version;
        if(!TextUtils.isEmpty(currentVersion)) {
            version = currentVersion;
        }
        else{
            // Fallback returned only when getPackageInfo throws NameNotFoundException;
            // currentVersion then stays unset.
            version = "1.0";
            Context context = XqqApplication.getContext();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                currentVersion = info.versionName;
                version = currentVersion;
            } catch (PackageManager.NameNotFoundException e) {}
        }
        return version;
    }


    public static String getUuid(){ return Uuid; }


    public static String getModel(){
        return Build.MODEL;
    }


    // get authorization header for api request
    public static String getAuthorization() {
        // Stays null unless both the token type and the access token are non-empty; for example
        // type "T" and token "abc" give "T abc".
        String authorization = null;
        XqqContext xqqContext = XqqContext.context();
        String token = xqqContext.getTokenType();
        String access = xqqContext.getAccessToken();
        if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(access)){
            authorization = String.format("%s %s", token, access);
        }
        return authorization;
    }


    // check if host is one of the valid domains or a subdomain of one
    public static boolean isValidMamalianmengHost(String host){
        boolean valid = false;
        if(!TextUtils.isEmpty(host)){
            String lowerHost = host.toLowerCase(Locale.ROOT);
            for(String domain : MAMALIANMENG_VALID_DOMAINS){
                // The "." prefix keeps look-alike names out: "m.huigoumai.com" matches
                // "huigoumai.com", but "xhuigoumai.com" does not.
                if(lowerHost.equals(domain) || lowerHost.endsWith("." + domain)){
                    valid = true;
                    break;
                }
            }
            // the app's own web pages, at the address that AppConfig reads from its setting
            if (lowerHost.equals(Uri.parse(AppConfig.getWebUrl()).getHost())) {
                valid = true;
            }
        }
        return valid;
    }


    // check if url can be parsed and its host is one of the valid domains or a subdomain of one
    public static boolean isValidMamalianmengUrl(String url){
        boolean valid = false;
        if(!TextUtils.isEmpty(url)){
            try{
                // The URL constructor throws MalformedURLException for a bad form or unknown
                // protocol, and that case leaves valid false; a URL with no host passes an empty
                // host, which is rejected.
                URL u = new URL(url);
                if(isValidMamalianmengHost(u.getHost())) {
                    valid = true;
                }
            }
            catch (MalformedURLException e){
            }
        }
        return valid;
    }


    // handle mmlm link
    public static void handleMmlmUri(Context context, String url) {
        if(!TextUtils.isEmpty(url)){
            // A null result means the link is not an app route, so it opens as a web page; a
            // parsed route with no handler or no Intent shows the link_not_init toast instead.
            XqqUri xqqUri = XqqUri.parseUri(url);
            if (xqqUri != null) {
                ViewHandler viewHandler = ViewHandlerFactory.createHandler(xqqUri.getRoute());
                if (viewHandler != null) {
                    Intent intent = viewHandler.getIntent(xqqUri, context);
                    if (intent != null) {
                        context.startActivity(intent);
                        // Returning here skips the toast below, which is reached only when no
                        // Intent was produced.
                        return;
                    }
                }
                ToastUtil.getInstance().showToast(R.string.link_not_init);
            } else {
                context.startActivity(WebViewActivity.newIntent(context, url));
            }
        }
    }


    // get an intent for the specified link
    public static Intent getMmlmIntent(Context context, String url){
        // Resolves links the same way as handleMmlmUri but leaves starting the Intent to the
        // caller; the result is null for an empty url or for a route that gives no Intent, after
        // the toast.
        Intent intent = null;
        if(!TextUtils.isEmpty(url)){
            XqqUri xqqUri = XqqUri.parseUri(url);
            if (xqqUri != null) {
                ViewHandler viewHandler = ViewHandlerFactory.createHandler(xqqUri.getRoute());
                if (viewHandler != null) {
                    intent = viewHandler.getIntent(xqqUri, context);
                }
                if (intent == null) {
                    ToastUtil.getInstance().showToast(R.string.link_not_init);
                }
            } else {
                intent = WebViewActivity.newIntent(context, url);
            }
        }
        return intent;
    }


    public static String getUrlByRelativePath(String relativePath){
        return TextUtils.isEmpty(relativePath) ? null : AppConfig.getWebUrl() + relativePath;
    }


    public static boolean isUrl(String url) {
        if (url != null) {
            url = url.trim();
        }
        return !TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"));
    }


    public static boolean isUsingWiFiNetwork(){
        ConnectivityManager connectivityManager = (ConnectivityManager)XqqApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives false, as does a mobile network; Wi-Fi counts while it is still
        // connecting.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnectedOrConnecting();
    }


    public static String getCurrentProcessName(Context context){
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // Finds this process by its pid; a null process list makes the loop throw, and that
            // exception, like any other, ends in the null return below.
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        catch (Exception e){
        }
        return null;
    }

}
