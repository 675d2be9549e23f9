package com.lorvimex.mmxqq.jsInterface;

import android.content.Intent;

import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.activity.GalleryActivity;
import com.lorvimex.mmxqq.activity.SettingActivity;
import com.lorvimex.mmxqq.activity.WebViewActivity;
import com.lorvimex.mmxqq.utils.ConnectUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;

import static com.lorvimex.mmxqq.activity.WebViewActivityTest.OWN_PAGE;
import static com.lorvimex.mmxqq.activity.WebViewActivityTest.nextStarted;
import static com.lorvimex.mmxqq.activity.WebViewActivityTest.open;
import static com.lorvimex.mmxqq.activity.WebViewActivityTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XqqJsInterfaceTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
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
