/*
 * Robolectric tests for the web view screen. open builds a WebViewActivity from its own newIntent
 * and drives it through setup, and web returns the Robolectric shadow of its web view, so a test
 * can read the last loaded URL, the headers and the registered JavaScript interfaces without a
 * real browser. The other test classes import OWN_PAGE, open and web from here. The tests check
 * four things: pages on the app's hosts get app query parameters, headers and the XqqJsInterface
 * bridge; other hosts don't get the bridge; tel links go to the dialer; and page menu items become
 * toolbar items.
 */
package com.lorvimex.mmxqq.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebSettings;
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

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * This URL already has a query string, so the app parameters are expected to be appended with
     * "&" rather than "?".
     */
    public static final String OWN_PAGE = "http://m.xqiuqian.com/page?x=1";

    @Before
    public void setUp() {
        // Runs before each test, and the tests below rely on it.
        TestSupport.startServer();
    }

    public static WebViewActivity open(String url) {
        // setup() runs the activity through creation and resume, so the page has been loaded and
        // the interfaces registered when this returns.
        return Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.newIntent(RuntimeEnvironment.getApplication(), url)).setup().get();
    }

    public static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view));
    }

    @Test
    public void ownPageLoadsWithAppParamsHeadersAndBridge() {
        TestSupport.login(TestSupport.newPhone());
        WebViewActivity activity = open(OWN_PAGE);
        ShadowWebView web = web(activity);

        // For an own-domain page the loaded URL gains the _av version and _p platform parameters:
        // "...page?x=1" becomes "...page?x=1&_av=<version>&_p=Android".
        assertEquals(OWN_PAGE + "&_av=" + ConnectUtils.getCurrentVersion() + "&_p=Android", web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertEquals("Android", headers.get("Platform"));
        assertEquals(ConnectUtils.getCurrentVersion(), headers.get("App-Version"));
        // Only the prefix is checked, because the token comes from the fresh login above.
        assertTrue(headers.get("Authorization").startsWith("Bearer "));
        assertTrue(web.getJavascriptInterface(XqqJsInterface.NAME) instanceof XqqJsInterface);
        // This interface is registered on every page, including the foreign one in the next test.
        assertNotNull(web.getJavascriptInterface("MMWebViewAPI"));

        web.getWebChromeClient().onReceivedTitle(null, "Page title");
        assertEquals("Page title", activity.getTitle().toString());
        // An empty page title falls back to the app name.
        web.getWebChromeClient().onReceivedTitle(null, "");
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
    }

    @Test
    public void onlyOwnDomainPagesGetTheAppBridge() {
        String foreign = "https://example.org/p";
        WebViewActivity activity = open(foreign);
        ShadowWebView web = web(activity);
        WebView view = activity.findViewById(R.id.web_view);

        // A foreign URL is loaded exactly as given, without app parameters.
        assertEquals(foreign, web.getLastLoadedUrl());
        assertNull(web.getJavascriptInterface(XqqJsInterface.NAME));
        assertNotNull(web.getJavascriptInterface("MMWebViewAPI"));
        // an https page loads no plain http script, which would reach the bridge too
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

        // The bridge follows each navigation. A subdomain of huigoumai.com gets it, and
        // "xhuigoumai.com" loses it even though it ends with the same letters. The host match
        // ignores case, and the jsapi tool page also gets it.
        web.getWebViewClient().onPageStarted(view, "https://a.huigoumai.com/p", null);
        assertNotNull(web.getJavascriptInterface(XqqJsInterface.NAME));
        web.getWebViewClient().onPageStarted(view, "https://xhuigoumai.com/p", null);
        assertNull(web.getJavascriptInterface(XqqJsInterface.NAME));
        web.getWebViewClient().shouldOverrideUrlLoading(view, "https://M.XQIUQIAN.COM/q");
        assertNotNull(web.getJavascriptInterface(XqqJsInterface.NAME));
        web.getWebViewClient().onPageStarted(view, "https://xhuigoumai.com/p", null);
        web.getWebViewClient().onPageStarted(view, jsapiPageUrl(), null);
        assertNotNull(web.getJavascriptInterface(XqqJsInterface.NAME));

        // A tel link is handled by the app (true), and the next started screen is a dial intent.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
        assertEquals(Intent.ACTION_DIAL, Screens.next().getAction());
    }

    /**
     * The URL of the app's jsapi tool page, built from its relative path.
     */
    private static String jsapiPageUrl() {
        return ConnectUtils.getUrlByRelativePath("tool/jsapi");
    }

    @Test
    public void pageMenuItemsShowInToolbarAndFollowTheirLinks() {
        WebViewActivity activity = open(OWN_PAGE);
        XqqJsInterface js = (XqqJsInterface) web(activity).getJavascriptInterface(XqqJsInterface.NAME);

        // Two menu items are sent as JSON: an app link and an own-domain web link.
        js.setting("{\"items\":[{\"title\":\"Settings\",\"url\":\"mmxqq://setting\"},"
                + "{\"title\":\"Help\",\"url\":\"http://m.xqiuqian.com/help\"}]}");
        // Polls until both items appear, so the menu update may land after setting returns.
        TestSupport.waitFor(() -> ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu().size() == 2);
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        assertEquals("Help", toolbar.getMenu().getItem(1).getTitle());

        // The mmxqq link opens SettingActivity, and the web link opens another WebViewActivity
        // with the link in its "url" extra.
        activity.onOptionsItemSelected(toolbar.getMenu().getItem(0));
        assertEquals(SettingActivity.class.getName(), Screens.next().getComponent().getClassName());
        activity.onOptionsItemSelected(toolbar.getMenu().getItem(1));
        Intent web = Screens.next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.xqiuqian.com/help", web.getStringExtra("url"));
    }
}
