/*
 * Tests ApiCallback against real HTTP responses. A com.sun HttpServer on a free loopback port
 * answers every request with whatever status and body the test last set, and a Retrofit
 * IAccountService using the app's GsonConverterFactory points at it. call sets that answer,
 * enqueues the request with a Recorder, and pumps the main looper until the network side has
 * finished, so the callbacks that ApiCallback posts have run. The tests cover caching a success
 * and replaying it when a later call fails, clearing the session on code 100001, and the error
 * toast when there is no usable cache.
 */
package com.lorvimex.mmxqq.connect;

import android.content.Intent;
import android.os.Looper;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiInterface.IAccountService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.apiResult.UserInfoResult;
import com.lorvimex.mmxqq.common.XqqApplication;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.connect.serializer.GsonConverterFactory;
import com.lorvimex.mmxqq.mvp.login.LoginActivity;
import com.lorvimex.mmxqq.utils.FileUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ApiCallback against real HTTP answers from a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {

    private HttpServer mServer;
    /** Next answer: HTTP status and body. */
    private volatile int mStatus;
    /**
     * Both answer fields are written by the test thread and read on the server's handler thread,
     * which is why they are volatile.
     */
    private volatile String mBody;
    private IAccountService mService;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which the base URL then reads back.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = mBody.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                // A response length of -1 tells HttpServer to send no body, which is how an empty
                // body is served.
                exchange.sendResponseHeaders(mStatus, bytes.length == 0 ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        mServer.start();
        mService = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + mServer.getAddress().getPort() + "/api/")
                .addConverterFactory(new GsonConverterFactory())
                .build().create(IAccountService.class);
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for open exchanges.
        mServer.stop(0);
    }

    /**
     * Records every ApiCallback hook. onFailure still calls super, so the base class's own failure
     * handling (toasts, logout, opening login) runs as usual.
     */
    private static class Recorder extends ApiCallback<UserInfoResult> {
        final List<UserInfoResult> successes = new ArrayList<>();
        final List<GenericResult> failures = new ArrayList<>();
        boolean networkFinished;
        boolean apiCallFinished;

        Recorder(int showErrorType, String cacheKey) {
            // The result class lets ApiCallback parse a cached body back into a UserInfoResult.
            super(showErrorType, cacheKey, UserInfoResult.class);
        }

        @Override
        protected void onSuccess(UserInfoResult result) {
            successes.add(result);
        }

        @Override
        protected void onFailure(GenericResult result) {
            super.onFailure(result);
            failures.add(result);
        }

        @Override
        protected void onNetworkFinish() {
            networkFinished = true;
        }

        @Override
        protected void onApiCallFinish() {
            apiCallFinished = true;
        }
    }

    private Recorder call(int status, String body, int showErrorType, String cacheKey) throws Exception {
        mStatus = status;
        mBody = body;
        Recorder recorder = new Recorder(showErrorType, cacheKey);
        mService.userInfo().enqueue(recorder);
        // Polls for up to ten seconds, idling the main looper each round so that callbacks posted
        // to the main thread run.
        long end = System.currentTimeMillis() + 10000;
        while (!recorder.networkFinished && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle lets work posted after onNetworkFinish, such as the toasts and
        // onApiCallFinish, run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer", recorder.networkFinished);
        return recorder;
    }

    @Test
    public void aSuccessIsCachedAndServedAgainWhenTheNextCallFails() throws Exception {
        String body = "{\"code\":0,\"msg\":\"\",\"user_info\":{\"id\":5,\"name\":\"Ann\"}}";
        // A 200 answer is stored under the cache key, and the result keeps the raw body text.
        Recorder first = call(200, body, ApiCallback.TYPE_SHOW_IF_CACHE_EMPTY, "test_user_info_cache");
        assertEquals(body, first.successes.get(0).getJsonString());
        assertFalse(first.successes.get(0).isFromDiskCache());

        // An empty 500 answer gives both a failure and a success. The success is the cached result
        // parsed from disk.
        Recorder second = call(500, "", ApiCallback.TYPE_SHOW_IF_CACHE_EMPTY, "test_user_info_cache");
        assertEquals(1, second.failures.size());
        UserInfoResult cached = second.successes.get(0);
        assertTrue(cached.isFromDiskCache());
        assertEquals("Ann", cached.getUserInfo().getName());
        // The cached result stands in for the failure, so no error is shown.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void code100001ClearsTheStoredSessionAndOpensLogin() throws Exception {
        // Stores a token and an id so that the context counts as logged in before the call.
        XqqContext.updateContext(GsonConverterFactory.getModel("{\"token_type\":\"Bearer\","
                + "\"access_token\":\"old\",\"refresh_token\":\"r\",\"expires_in\":60}", OAuthTokenResult.class));
        XqqContext.context().setId(9);

        // Code 100001 inside an HTTP 200 still counts as a failure. No cache key is passed.
        Recorder recorder = call(200, "{\"code\":100001,\"msg\":\"token expired\"}", ApiCallback.TYPE_SHOW_ERROR, null);
        assertTrue(recorder.successes.isEmpty());
        assertEquals(100001, recorder.failures.get(0).getCode());
        assertFalse(XqqContext.context().hasLogin());
        assertNull(XqqContext.context().getAccessToken());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("token expired", ShadowToast.getTextOfLatestToast());
        assertTrue(recorder.apiCallFinished);
    }

    @Test
    public void aFailureWithoutCacheReportsTheError() throws Exception {
        // A key never written before means there is nothing cached, so the network_problem text is
        // shown.
        Recorder recorder = call(502, "", ApiCallback.TYPE_SHOW_ERROR, "test_never_cached");
        assertTrue(recorder.successes.isEmpty());
        assertEquals(1, recorder.failures.size());
        assertEquals(XqqApplication.getContext().getString(R.string.network_problem),
                ShadowToast.getTextOfLatestToast());
        assertTrue(recorder.apiCallFinished);
    }

    @Test
    public void aCacheThatNoLongerFitsTheResultCountsAsNone() throws Exception {
        // The stored user_info is a string where an object is expected, so the cache cannot be
        // parsed.
        FileUtils.getInstance().saveValueToFile("{\"code\":0,\"user_info\":\"Ann\"}", "test_old_user_info_cache");
        // Even with TYPE_SHOW_IF_CACHE_EMPTY the error is shown, because the unreadable cache
        // counts as empty.
        Recorder recorder = call(502, "", ApiCallback.TYPE_SHOW_IF_CACHE_EMPTY, "test_old_user_info_cache");
        assertTrue(recorder.successes.isEmpty());
        assertEquals(XqqApplication.getContext().getString(R.string.network_problem),
                ShadowToast.getTextOfLatestToast());
    }
}
