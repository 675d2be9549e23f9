/*
 * Declares the Retrofit calls for matching requests. create invites by mobile phone, show fetches
 * one request by id, and accept and reject answer it by that same id. myInvite takes no arguments,
 * and each method returns an unsent Call.
 */
package com.lorvimex.mmxqq.apiInterface;

import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.MyInviteResult;
import com.lorvimex.mmxqq.apiResult.ShowMatchRequestResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IMatchingRequestService {

    @GET("matching_request/show")
    Call<ShowMatchRequestResult> show(@Query("matching_request_id") int id);

    @FormUrlEncoded
    @POST("matching_request/accept")
    Call<GenericResult> accept(@Field("matching_request_id") int id);

    @FormUrlEncoded
    @POST("matching_request/reject")
    Call<GenericResult> reject(@Field("matching_request_id") int id);

    @FormUrlEncoded
    @POST("matching_request/create")
    Call<GenericResult> create(@Field("mobile_phone") String phone);

    @GET("matching_request/my_invite")
    Call<MyInviteResult> myInvite();
}
