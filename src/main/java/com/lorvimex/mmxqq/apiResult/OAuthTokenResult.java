package com.lorvimex.mmxqq.apiResult;

import com.google.gson.annotations.SerializedName;

/**
 * Token response of the OAuth endpoints. expiresIn is the token lifetime in seconds; tempToken comes
 * with code 100109 (phone number not bound yet).
 */
public class OAuthTokenResult extends GenericResult {
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("expires_in")
    private long expiresIn;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("temp_token")
    private String tempToken;

    public String getTokenType() {
        return tokenType;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTempToken() {
        return tempToken;
    }
}
