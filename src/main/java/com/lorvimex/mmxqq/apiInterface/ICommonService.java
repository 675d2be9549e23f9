/*
 * Declares Retrofit endpoints shared across features: startup info, upload settings for a resource
 * type and bucket, and requesting a validation code for a phone number.
 */
package com.lorvimex.mmxqq.apiInterface;

import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.InitInfoResult;
import com.lorvimex.mmxqq.apiResult.UploadConfigResult;
import com.lorvimex.mmxqq.dataType.Bucket;
import com.lorvimex.mmxqq.dataType.ResourceType;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ICommonService {

    /**
     * These are the values for the type argument of sendValidationCode, choosing a voice call or a
     * text message.
     */
    public static final String TYPE_VOICE = "voice";
    public static final String TYPE_SMS = "sms";

    @GET("common/init_info")
    Call<InitInfoResult> initInfo();

    /**
     * Retrofit's string converter turns the enum arguments into query values, by default through
     * toString(), and count is always sent because it is a plain int.
     */
    @GET("common/upload_config")
    Call<UploadConfigResult> uploadConfig(@Query("resource_type") ResourceType resourceType,
                                          @Query("bucket") Bucket bucket,
                                          @Query("count") int count);

    @FormUrlEncoded
    @POST("common/send_validation_code")
    Call<GenericResult> sendValidationCode(@Field("mobile_phone") String phone,
                                           @Field("type") String smsOrVoice);

}
