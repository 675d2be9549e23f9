/*
 * Calls XqqJsInterface methods directly, as page script would, on an activity opened at OWN_PAGE.
 * Answers to the page are read from the shadow web view's last loaded javascript: URL, and the
 * screens it opens are read with Screens.next. The calls that touch the UI are polled with
 * waitFor.
 */
package com.lorvimex.mmxqq.jsInterface;

import android.content.Intent;

import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.activity.GalleryActivity;
import com.lorvimex.mmxqq.activity.Screens;
import com.lorvimex.mmxqq.activity.SettingActivity;
import com.lorvimex.mmxqq.activity.WebViewActivity;
import com.lorvimex.mmxqq.utils.ConnectUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;

import static com.lorvimex.mmxqq.activity.WebViewActivityTest.OWN_PAGE;
import static com.lorvimex.mmxqq.activity.WebViewActivityTest.open;
import static com.lorvimex.mmxqq.activity.WebViewActivityTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

        // The answer is loaded as javascript:window.onInfo('<data>'), where the data is the info
        // JSON URL-encoded twice.
        js.getAppInfo("onInfo");
        TestSupport.waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:window.onInfo('"));
        // The regex keeps only the text between the quotes, which is then decoded twice to get the
        // JSON back.
        String data = web.getLastLoadedUrl().replaceAll("^javascript:window\\.onInfo\\('(.*)'\\)$", "$1");
        String json = URLDecoder.decode(URLDecoder.decode(data, "UTF-8"), "UTF-8");
        assertTrue(json, json.contains("\"platform\":\"Android\""));
        assertTrue(json, json.contains("\"version\":\"" + ConnectUtils.getCurrentVersion() + "\""));
        // A package that is not installed is answered with '0'.
        js.isAppInstalled("com.nowhere.app", "onInstalled");
        TestSupport.waitFor(() -> web.getLastLoadedUrl().equals("javascript:window.onInstalled('0')"));

        // The route name matches regardless of case. An unknown route opens the fallback URL in a
        // web view instead.
        js.openView("mmxqq://SETTING", "http://m.xqiuqian.com/fallback");
        assertEquals(SettingActivity.class.getName(), Screens.next().getComponent().getClassName());
        js.openView("mmxqq://no_such_route", "http://m.xqiuqian.com/fallback");
        assertEquals("http://m.xqiuqian.com/fallback", Screens.next().getStringExtra("url"));

        // The position is the index of the current image in the comma-separated list: b.png is
        // second, so 1.
        js.previewImage("http://h/b.png", "http://h/a.png,http://h/b.png");
        Intent gallery = Screens.next();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("position", -1));

        // An ftp link opens nothing, while an https link starts a view intent.
        js.openInBrowser("ftp://h/file");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        js.openInBrowser("https://h/page");
        assertEquals(Intent.ACTION_VIEW, Screens.next().getAction());

        // The loading dialog is shown and hidden asynchronously, so both states are polled.
        js.showLoading("", "0");
        TestSupport.waitFor(activity::isLoadingDialogShowing);
        js.hideLoading();
        TestSupport.waitFor(() -> !activity.isLoadingDialogShowing());

        // hideMenu sets a flag on the activity, and closeView finishes it.
        js.hideMenu();
        assertTrue(activity.hasRequestHideShare);
        js.closeView();
        assertTrue(activity.isFinishing());
        // The gallery intent carries a non-empty list of image models.
        assertFalse(gallery.getParcelableArrayListExtra("models").isEmpty());
    }
}
