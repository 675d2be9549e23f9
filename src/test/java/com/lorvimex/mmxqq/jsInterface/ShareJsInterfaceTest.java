/*
 * Tests how the share data a page sends through ShareJsInterface.bridgeReady is turned into what
 * the activity shares. ready opens a page with WebViewActivityTest's helpers, passes a shareInfo
 * JSON built from its arguments, and waits before returning the activity.
 */
package com.lorvimex.mmxqq.jsInterface;

import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lorvimex.mmxqq.activity.WebViewActivityTest.open;
import static com.lorvimex.mmxqq.activity.WebViewActivityTest.web;
import static com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ShareJsInterfaceTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static WebViewActivity ready(String page, String title, String content, String image, String url) {
        WebViewActivity activity = open(page);
        ((ShareJsInterface) web(activity).getJavascriptInterface(ShareJsInterface.SHARE_WINDOW_OBJECT))
                .bridgeReady("{\"shareInfo\":{\"title\":\"" + title + "\",\"content\":\"" + content
                        + "\",\"image\":\"" + image + "\",\"url\":\"" + url + "\"}}");
        TestSupport.waitFor(() -> true);
        return activity;
    }

    @Test
    public void emptyFieldsFallBackToTheCleanUrlAndABlankPageHasNone() {
        // With empty title, content and image, the title falls back to the share URL with the
        // app's _av and _p parameters removed: "?a=1&_av=1.0&_p=Android&b=2" becomes "?a=1&b=2".
        WebViewActivity emptyFields = ready("http://m.xqiuqian.com/p", "", "", "",
                "http://m.xqiuqian.com/p?a=1&_av=1.0&_p=Android&b=2");
        assertEquals("http://m.xqiuqian.com/p?a=1&b=2", emptyFields.getTitle(WEIXIN));
        // The empty content falls back to the same text as the title.
        assertEquals(emptyFields.getTitle(WEIXIN), emptyFields.getContent(WEIXIN));

        WebViewActivity blank = ready("http://example.org/n", "T", "C", "", "about:blank");
        // An about:blank share URL gives no URL at all.
        assertNull(blank.getUrl(WEIXIN));
    }
}
