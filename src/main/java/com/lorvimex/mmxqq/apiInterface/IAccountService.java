/*
 * Declares the Retrofit account endpoints: home-page and user-info reads, profile and baby-profile
 * writes, unlinking a couple, badge counts and paged system messages. Each method only builds a
 * Call, and nothing is sent until the caller runs execute or enqueue on it. The JSON body is then
 * converted into the named result class. GET methods carry their arguments in the query string,
 * and POST methods marked FormUrlEncoded send them as form fields.
 */
package com.lorvimex.mmxqq.apiInterface;

import com.lorvimex.mmxqq.apiResult.BadgeCountResult;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.MyHomePageResult;
import com.lorvimex.mmxqq.apiResult.SystemMessageResult;
import com.lorvimex.mmxqq.apiResult.UserInfoResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IAccountService {

    @GET("v2/account/my_home_page")
    Call<MyHomePageResult> getMyHomePage();

    @GET("account/user_info")
    Call<UserInfoResult> userInfo();

    @FormUrlEncoded
    @POST("account/update_profile")
    Call<GenericResult> updateProfile(@Field("name") String name, @Field("avatar") String avatar);

    @FormUrlEncoded
    @POST("account/update_baby_profile")
    Call<GenericResult> updateBabyProfile(@Field("baby_status") String baby_status,
                                          @Field("baby_gender") String baby_gender,
                                          @Field("baby_birthday") String baby_birthday);

    /**
     * Sends the same baby fields as updateBabyProfile plus gender, and Retrofit leaves out any
     * field whose String argument is null.
     */
    @FormUrlEncoded
    @POST("account/filled_up_profile")
    Call<GenericResult> filledUpProfile(@Field("gender") String gender,
                                        @Field("baby_status") String baby_status,
                                        @Field("baby_gender") String baby_gender,
                                        @Field("baby_birthday") String baby_birthday);

    @FormUrlEncoded
    @POST("account/divorce")
    Call<GenericResult> divorce(@Field("couple_id") int coupleId);

    @GET("v2/account/badge_count")
    Call<BadgeCountResult> badgeCountResult();

    @GET("account/system_message")
    Call<SystemMessageResult> systemMessage(@Query("page_size") int pageSize,
                                            @Query("last_id") long lastId);
}
