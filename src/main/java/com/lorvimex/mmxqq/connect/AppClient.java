/*
 * Builds the one Retrofit instance that API service interfaces are created from, on first use. Its
 * OkHttp client has an interceptor that adds app version, platform, device id and authorization
 * headers to each outgoing request. The base url comes from AppConfig, and bodies go through the
 * project's Gson converter factory.
 */
package com.lorvimex.mmxqq.connect;

import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.connect.serializer.GsonConverterFactory;
import com.lorvimex.mmxqq.utils.ConnectUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * Holds the one Retrofit instance the API services are created from. Every request carries the
 * same headers the web pages get.
 */
public class AppClient {

    private static Retrofit sRetrofit;

    /**
     * synchronized stops two threads from each building a client on the first call. After that the
     * same instance is returned, so AppConfig.getApiUrl() is read only once.
     */
    public static synchronized Retrofit retrofit() {
        if (sRetrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request.Builder builder = chain.request().newBuilder()
                                    .header("App-Version", ConnectUtils.getCurrentVersion())
                                    .header("Platform", ConnectUtils.getPlatform());
                            // DeviceId and Authorization are added only when non-null, because
                            // OkHttp's header() rejects a null value.
                            String deviceId = ConnectUtils.getUuid();
                            if (deviceId != null) {
                                builder.header("DeviceId", deviceId);
                            }
                            // The token is read on every call, so a new login applies at once.
                            String authorization = ConnectUtils.getAuthorization();
                            if (authorization != null) {
                                builder.header("Authorization", authorization);
                            }
                            return chain.proceed(builder.build());
                        }
                    })
                    .build();
            // Built after the client so that every service created from it shares the interceptor
            // above.
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.getApiUrl())
                    .client(client)
                    .addConverterFactory(new GsonConverterFactory())
                    .build();
        }
        return sRetrofit;
    }
}
