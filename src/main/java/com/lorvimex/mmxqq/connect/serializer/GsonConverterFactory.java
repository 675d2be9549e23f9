/*
 * Holds one shared, lazily built Gson and plugs it into Retrofit as the converter for request and
 * response bodies. That Gson carries the app's enum serializers plus the lenient Boolean and Date
 * adapters. The static gson field is filled by the constructor the first time any instance is
 * made, either directly or through getGson. Every later instance, getModel call and converter
 * reuses that same Gson, and getModel offers the same parsing for raw JSON strings outside
 * Retrofit.
 */
package com.lorvimex.mmxqq.connect.serializer;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.lorvimex.mmxqq.dataType.BabyStatus;
import com.lorvimex.mmxqq.dataType.Bucket;
import com.lorvimex.mmxqq.dataType.ContentType;
import com.lorvimex.mmxqq.dataType.CourseType;
import com.lorvimex.mmxqq.dataType.Gender;
import com.lorvimex.mmxqq.dataType.PlanStatus;
import com.lorvimex.mmxqq.dataType.PlayerRole;
import com.lorvimex.mmxqq.dataType.ReplyStatus;
import com.lorvimex.mmxqq.dataType.RequestStatus;
import com.lorvimex.mmxqq.dataType.ResourceType;
import com.lorvimex.mmxqq.dataType.TaskStatus;
import com.lorvimex.mmxqq.dataType.TrainInfoStatus;
import com.lorvimex.mmxqq.dataType.UpgradeStatus;
import com.lorvimex.mmxqq.dataTypeSerializer.BabyStatusSerializer;
import com.lorvimex.mmxqq.dataTypeSerializer.BucketSerializer;
import com.lorvimex.mmxqq.dataTypeSerializer.ContentTypeSerializer;
import com.lorvimex.mmxqq.dataTypeSerializer.CourseTypeSerializer;
import com.lorvimex.mmxqq.dataTypeSerializer.DateTypeAdapter;
import com.lorvimex.mmxqq.dataTypeSerializer.GenderSerializer;
import com.lorvimex.mmxqq.dataTypeSerializer.PlanStatusSerializer;
import com.lorvimex.mmxqq.dataTypeSerializer.PlayerRoleSerializer;
import com.lorvimex.mmxqq.dataTypeSerializer.ReplyStatusSerializer;
import com.lorvimex.mmxqq.dataTypeSerializer.RequestStatusSerializer;
import com.lorvimex.mmxqq.dataTypeSerializer.ResourceTypeSerializer;
import com.lorvimex.mmxqq.dataTypeSerializer.TaskStatusSerializer;
import com.lorvimex.mmxqq.dataTypeSerializer.TrainInfoStatusSerializer;
import com.lorvimex.mmxqq.dataTypeSerializer.UpgradeStatusSerializer;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterFactory extends Converter.Factory {

  /**
   * Shared by all instances; it stays null until the first constructor run and is not reassigned
   * afterwards, because the constructor only builds when it is null.
   */
  private static Gson gson = null;

  /**
   * Returns null instead of throwing when data is null or empty or the JSON is malformed, so
   * callers must null-check the result; any other exception from Gson still propagates.
   */
  public static <T> T getModel(String data, Class<T> classOfT) {
    T model = null;
    if (!TextUtils.isEmpty(data)) {
      try {
        model = getGson().fromJson(data, classOfT);
      } catch (JsonSyntaxException e) {
      }
    }

    return model;
  }

  /**
   * Synchronized so that concurrent first calls build the Gson only once. The new instance created
   * here is discarded; only its constructor's side effect on the static field matters.
   */
  public static synchronized Gson getGson() {
    if (gson == null)
      new GsonConverterFactory();
    return gson;
  }

  /**
   * Builds the Gson only when none exists yet, so creating several factories neither rebuilds nor
   * replaces the configuration.
   */
  public GsonConverterFactory() {
    if (gson == null) {
      GsonBuilder builder = new GsonBuilder();

      // registerTypeAdapter matches the exact class, so each enum needs its own line here. Without
      // one, Gson falls back to its default name-based enum handling.
      builder.registerTypeAdapter(Gender.class, new GenderSerializer());
      builder.registerTypeAdapter(BabyStatus.class, new BabyStatusSerializer());
      builder.registerTypeAdapter(ContentType.class, new ContentTypeSerializer());
      builder.registerTypeAdapter(PlayerRole.class, new PlayerRoleSerializer());
      builder.registerTypeAdapter(RequestStatus.class, new RequestStatusSerializer());
      builder.registerTypeAdapter(CourseType.class, new CourseTypeSerializer());
      builder.registerTypeAdapter(ResourceType.class, new ResourceTypeSerializer());
      builder.registerTypeAdapter(Bucket.class, new BucketSerializer());
      builder.registerTypeAdapter(TaskStatus.class, new TaskStatusSerializer());
      builder.registerTypeAdapter(TrainInfoStatus.class, new TrainInfoStatusSerializer());
      builder.registerTypeAdapter(UpgradeStatus.class, new UpgradeStatusSerializer());
      builder.registerTypeAdapter(ReplyStatus.class, new ReplyStatusSerializer());
      builder.registerTypeAdapter(PlanStatus.class, new PlanStatusSerializer());

      // These are registered as factories rather than with registerTypeAdapter, so the Boolean
      // adapter also covers primitive boolean fields.
      builder.registerTypeAdapterFactory(BooleanTypeAdapter.FACTORY);
      builder.registerTypeAdapterFactory(DateTypeAdapter.FACTORY);

      gson = builder.create();
    }
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
      Retrofit retrofit) {
    // Resolves the adapter from the shared Gson, so the registered enum, Boolean and Date handling
    // applies to every Retrofit body type.
    TypeAdapter<?> adapter = getGson().getAdapter(TypeToken.get(type));
    return new GsonResponseBodyConverter<>(getGson(), adapter);
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    TypeAdapter<?> adapter = getGson().getAdapter(TypeToken.get(type));
    return new GsonRequestBodyConverter<>(getGson(), adapter);
  }
}
