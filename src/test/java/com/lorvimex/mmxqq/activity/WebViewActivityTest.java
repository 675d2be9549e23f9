package com.lorvimex.mmxqq.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.jsInterface.XqqJsInterface;
import com.lorvimex.mmxqq.utils.ConnectUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    static final String OWN_PAGE = "http://m.xqiuqian.com/page?x=1";

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    static WebViewActivity open(String url) {
        return Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.newIntent(RuntimeEnvironment.getApplication(), url)).setup().get();
    }

    static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view));
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void ownPageLoadsWithAppParamsHeadersAndBridge() {
        TestSupport.login(TestSupport.newPhone());
        WebViewActivity activity = open(OWN_PAGE);
        ShadowWebView web = web(activity);

        assertEquals(OWN_PAGE + "&_av=" + ConnectUtils.getCurrentVersion() + "&_p=Android", web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertEquals("Android", headers.get("Platform"));
        assertEquals(ConnectUtils.getCurrentVersion(), headers.get("App-Version"));
        assertTrue(headers.get("Authorization").startsWith("Bearer "));
        assertTrue(web.getJavascriptInterface(XqqJsInterface.NAME) instanceof XqqJsInterface);
        assertNotNull(web.getJavascriptInterface("MMWebViewAPI"));

        web.getWebChromeClient().onReceivedTitle(null, "Page title");
        assertEquals("Page title", activity.getTitle().toString());
        web.getWebChromeClient().onReceivedTitle(null, "");
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
    }

    @Test
    public void onlyOwnDomainPagesGetTheAppBridge() {
        String foreign = AppConfigUrl();
        WebViewActivity activity = open(foreign);
        ShadowWebView web = web(activity);
        WebView view = (WebView) activity.findViewById(R.id.web_view);

        assertEquals(foreign, web.getLastLoadedUrl());
        assertNull(web.getJavascriptInterface(XqqJsInterface.NAME));
        assertNotNull(web.getJavascriptInterface("MMWebViewAPI"));

        web.getWebViewClient().onPageStarted(view, "https://a.huigoumai.com/p", null);
        assertNotNull(web.getJavascriptInterface(XqqJsInterface.NAME));
        web.getWebViewClient().onPageStarted(view, "https://xhuigoumai.com/p", null);
        assertNull(web.getJavascriptInterface(XqqJsInterface.NAME));
        web.getWebViewClient().shouldOverrideUrlLoading(view, "https://M.XQIUQIAN.COM/q");
        assertNotNull(web.getJavascriptInterface(XqqJsInterface.NAME));

        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
    }

    private static String AppConfigUrl() {
        return ConnectUtils.getUrlByRelativePath("tool/jsapi");
    }

    @Test
    public void pageMenuItemsShowInToolbarAndFollowTheirLinks() {
        WebViewActivity activity = open(OWN_PAGE);
        XqqJsInterface js = (XqqJsInterface) web(activity).getJavascriptInterface(XqqJsInterface.NAME);

        js.setting("{\"items\":[{\"title\":\"Settings\",\"url\":\"mmxqq://setting\"},"
                + "{\"title\":\"Help\",\"url\":\"http://m.xqiuqian.com/help\"}]}");
        TestSupport.waitFor(() -> ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu().size() == 2);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.tool_bar);
        assertEquals("Help", toolbar.getMenu().getItem(1).getTitle());

        activity.onOptionsItemSelected(toolbar.getMenu().getItem(0));
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.onOptionsItemSelected(toolbar.getMenu().getItem(1));
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.xqiuqian.com/help", web.getStringExtra("url"));
    }

    @Test
    public void bridgeAnswersCallbacksTwiceUrlEncodedAndOpensViews() throws Exception {
        WebViewActivity activity = open(OWN_PAGE);
        ShadowWebView web = web(activity);
        XqqJsInterface js = (XqqJsInterface) web.getJavascriptInterface(XqqJsInterface.NAME);

        js.getAppInfo("onInfo");
        TestSupport.waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:window.onInfo('"));
        String data = web.getLastLoadedUrl().replaceAll("^javascript:window\\.onInfo\\('(.*)'\\)$", "$1");
        String json = URLDecoder.decode(URLDecoder.decode(data, "UTF-8"), "UTF-8");
        assertTrue(json, json.contains("\"platform\":\"Android\""));
        assertTrue(json, json.contains("\"version\":\"" + ConnectUtils.getCurrentVersion() + "\""));
        js.isAppInstalled("com.nowhere.app", "onInstalled");
        TestSupport.waitFor(() -> web.getLastLoadedUrl().equals("javascript:window.onInstalled('0')"));

        js.openView("mmxqq://SETTING", "http://m.xqiuqian.com/fallback");
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        js.openView("mmxqq://no_such_route", "http://m.xqiuqian.com/fallback");
        assertEquals("http://m.xqiuqian.com/fallback", nextStarted().getStringExtra("url"));

        js.previewImage("http://h/b.png", "http://h/a.png,http://h/b.png");
        Intent gallery = nextStarted();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("position", -1));

        js.openInBrowser("ftp://h/file");
        assertNull(nextStarted());
        js.openInBrowser("https://h/page");
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

        js.showLoading("", "0");
        TestSupport.waitFor(activity::isLoadingDialogShowing);
        js.hideLoading();
        TestSupport.waitFor(() -> !activity.isLoadingDialogShowing());

        js.hideMenu();
        assertTrue(activity.hasRequestHideShare);
        js.closeView();
        assertTrue(activity.isFinishing());
        assertFalse(gallery.getParcelableArrayListExtra("models").isEmpty());
    }
}
