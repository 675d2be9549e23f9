/*
 * Declares the Retrofit OAuth endpoints that issue and drop tokens. token exchanges a username and
 * validation code for an OAuthTokenResult, and refreshToken renews it from a refresh token.
 * thirdPartyCallback trades an outside provider's access token and account id, and bindAccount
 * ties a username and code to a temp_token. logout sends the refresh token back and gets a
 * GenericResult. All five post form fields and carry the client id and secret in the body.
 */
package com.lorvimex.mmxqq.apiInterface;

import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IOauthService {

    /**
     * The caller chooses grant_type rather than it being fixed here, and any null value is left
     * out of the form.
     */
    @FormUrlEncoded
    @POST("oauth/refresh_token")
    Call<OAuthTokenResult> refreshToken(@Field("grant_type") String grantType,
                                        @Field("client_id") String clientId,
                                        @Field("client_secret") String clientSecret,
                                        @Field("refresh_token") String refreshToken);

    @FormUrlEncoded
    @POST("oauth/token")
    Call<OAuthTokenResult> token(@Field("grant_type") String grantType,
                                 @Field("client_id") String clientId,
                                 @Field("client_secret") String clientSecret,
                                 @Field("username") String username,
                                 @Field("validation_code") String validationCode);

    @FormUrlEncoded
    @POST("oauth/third_party_callback")
    Call<OAuthTokenResult> thirdPartyCallback(@Field("oauth_type") String oauthType,
                                              @Field("client_id") String clientId,
                                              @Field("client_secret") String clientSecret,
                                              @Field("access_token") String accessToken,
                                              @Field("account_id") String accountId);

    /**
     * Unlike token, this call sends no grant_type field.
     */
    @FormUrlEncoded
    @POST("oauth/bind_account")
    Call<OAuthTokenResult> bindAccount(@Field("client_id") String clientId,
                                       @Field("client_secret") String clientSecret,
                                       @Field("username") String username,
                                       @Field("validation_code") String validationCode,
                                       @Field("temp_token") String tempToken);

    @FormUrlEncoded
    @POST("oauth/logout")
    Call<GenericResult> logout(@Field("client_id") String clientId,
                               @Field("client_secret") String clientSecret,
                               @Field("refresh_token") String refreshToken);

}
