package com.lorvimex.mmxqq.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.Screens;
import com.lorvimex.mmxqq.activity.WBShareActivity;
import com.lorvimex.mmxqq.activity.WebViewActivity;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.jsInterface.ShareJsInterface;
import com.lorvimex.mmxqq.jsInterface.XqqJsInterface;
import com.lorvimex.mmxqq.TestSupport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static com.lorvimex.mmxqq.activity.WebViewActivityTest.OWN_PAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
    private WebViewActivity mActivity;
    private ShadowWebView mWeb;

    @Before
    public void setUp() {
        TestSupport.startServer();
        ShareAction.sLastContent = null;
        ShareAction.sLastPlatform = null;
    }

    @After
    public void tearDown() {
        UMShareAPI.sInstalled = true;
    }

    private void openAndReady(String page, String pageImage) {
        mActivity = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.newIntent(RuntimeEnvironment.getApplication(), page)).setup().get();
        mWeb = shadowOf((WebView) mActivity.findViewById(R.id.web_view));
        // what the script injected at page finish reports, with the url as the page sees it
        ((ShareJsInterface) mWeb.getJavascriptInterface("MMWebViewAPI")).bridgeReady("{\"shareInfo\":{"
                + "\"title\":\"Page\",\"content\":\"\",\"image\":\"" + pageImage + "\",\"url\":\""
                + mWeb.getLastLoadedUrl() + "\"}}");
        TestSupport.waitFor(() -> ((Toolbar) mActivity.findViewById(R.id.tool_bar)).getMenu().size() == 1);
    }

    private Dialog panel() {
        XqqJsInterface js = (XqqJsInterface) mWeb.getJavascriptInterface(XqqJsInterface.NAME);
        js.showPanel();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sharingAPageFromTheToolbarReachesTheShareSdk() {
        openAndReady(OWN_PAGE, "");
        Toolbar toolbar = mActivity.findViewById(R.id.tool_bar);
        mActivity.onOptionsItemSelected(toolbar.getMenu().getItem(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.wechat_moment).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.sLastPlatform);
        assertEquals("Page", ShareAction.sLastContent.mTitle);
        // no description: the page url (without the app's own parameters) is the text
        assertEquals(OWN_PAGE, ShareAction.sLastContent.mText);
        assertEquals(OWN_PAGE + "&_from=xqq", ShareAction.sLastContent.mTargetUrl);
        assertEquals(mActivity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void panelItemsOverrideThePagePerPlatformAndCallThePageBack() {
        openAndReady(OWN_PAGE, "http://m.xqiuqian.com/p.png");
        XqqJsInterface js = (XqqJsInterface) mWeb.getJavascriptInterface(XqqJsInterface.NAME);
        js.setPanelItem("qq", "{\"title\":\"QT\",\"content\":\"QC\",\"image\":\"key1\",\"url\":\"http://x.com/a\","
                + "\"success\":\"done\",\"error\":\"failed\"}");
        js.setPanelItem("weibo", "");
        Dialog dialog = panel();
        assertEquals(View.GONE, dialog.findViewById(R.id.weibo).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.qq_session).getVisibility());

        // QQ needs storage access: asked for, and the page hears of a cancel
        dialog.findViewById(R.id.qq_session).performClick();
        TestSupport.waitFor(() -> "javascript:window.failed()".equals(mWeb.getLastLoadedUrl()));
        assertNull(ShareAction.sLastContent);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.qq_session).performClick();
        TestSupport.waitFor(() -> "javascript:window.done()".equals(mWeb.getLastLoadedUrl()));
        assertEquals("QT", ShareAction.sLastContent.mTitle);
        assertEquals("QC", ShareAction.sLastContent.mText);
        assertEquals("http://x.com/a?_from=xqq", ShareAction.sLastContent.mTargetUrl);
        assertEquals(PictureUtils.getPictureAccessUrl("key1", PictureSize.MINI), ShareAction.sLastContent.mMedia.mUrl);
        assertTrue(ShareAction.sLastContent.mMedia.mUrl.startsWith(AppConfig.getImageUrl() + "/key1?"));

        // WeChat has no panel item: the page's own share info
        dialog.findViewById(R.id.wechat_session).performClick();
        assertEquals("Page", ShareAction.sLastContent.mTitle);
        assertEquals("http://m.xqiuqian.com/p.png", ShareAction.sLastContent.mMedia.mUrl);
    }

    @Test
    public void foreignPageSharesNoImageAndMissingClientCancels() {
        openAndReady("http://example.org/news", "");
        Toolbar toolbar = mActivity.findViewById(R.id.tool_bar);
        mActivity.onOptionsItemSelected(toolbar.getMenu().getItem(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.wechat_session).performClick();
        assertEquals("http://example.org/news?_from=xqq", ShareAction.sLastContent.mTargetUrl);
        assertNull(ShareAction.sLastContent.mMedia);
        TestSupport.waitFor(() -> mActivity.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));

        ShareAction.sLastContent = null;
        UMShareAPI.sInstalled = false;
        dialog.findViewById(R.id.qq_zone).performClick();
        TestSupport.waitFor(() -> mActivity.getString(R.string.qq_not_install).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShareAction.sLastContent);
    }

    @Test
    public void weiboGoesThroughTheComposerWhichSendsAndCloses() {
        openAndReady(OWN_PAGE, "");
        panel().findViewById(R.id.weibo).performClick();
        Intent composer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WBShareActivity.class.getName(), composer.getComponent().getClassName());
        assertNull(ShareAction.sLastContent);

        // turning the screen keeps what is to be shared
        WBShareActivity wb = Robolectric.buildActivity(WBShareActivity.class, composer).setup().recreate().get();
        assertFalse(wb.isFinishing());
        TextView text = wb.findViewById(R.id.text);
        assertEquals("Page" + OWN_PAGE, text.getText().toString());
        Toolbar toolbar = wb.findViewById(R.id.tool_bar);
        TestSupport.waitFor(() -> toolbar.getMenu().size() == 1);
        wb.onOptionsItemSelected(toolbar.getMenu().getItem(0));
        TestSupport.waitFor(wb::isFinishing);
        assertEquals(SHARE_MEDIA.SINA, ShareAction.sLastPlatform);
        assertEquals(OWN_PAGE + OWN_PAGE, ShareAction.sLastContent.mText);
        assertEquals(OWN_PAGE + "&_from=xqq", ShareAction.sLastContent.mTargetUrl);

        // sent, then left before the result came: the late result is still taken
        panel().findViewById(R.id.weibo).performClick();
        ActivityController<WBShareActivity> left = Robolectric.buildActivity(WBShareActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Toolbar leftToolbar = left.get().findViewById(R.id.tool_bar);
        TestSupport.waitFor(() -> leftToolbar.getMenu().size() == 1);
        ShadowToast.reset();
        left.get().onOptionsItemSelected(leftToolbar.getMenu().getItem(0));
        left.get().onBackPressed();
        left.pause().stop().destroy();
        assertEquals(mActivity.getString(R.string.share_success), Screens.toast());
    }
}
