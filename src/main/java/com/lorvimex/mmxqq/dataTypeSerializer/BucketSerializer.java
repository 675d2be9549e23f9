/*
 * Converts Bucket to and from its JSON string. serialize writes getValue, and deserialize compares
 * the incoming text with each constant's value, ignoring case.
 */
package com.lorvimex.mmxqq.dataTypeSerializer;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.lorvimex.mmxqq.dataType.Bucket;

import java.lang.reflect.Type;

public class BucketSerializer implements JsonSerializer<Bucket>, JsonDeserializer<Bucket> {

  @Override public Bucket deserialize(JsonElement json, Type typeOfT,
      JsonDeserializationContext context) throws JsonParseException {


    String jsonValue = json.getAsString();
    // Only "picture_public" is recognised, and "PICTURE_PUBLIC" also matches because case is
    // ignored. Empty or any other text gives null instead of an error.
    if (!TextUtils.isEmpty(jsonValue)) {
      /**
       * 获取枚举数组
       */
      Bucket[] dataArray = Bucket.values();
      for (Bucket relation : dataArray) {
        if (relation.getValue().equalsIgnoreCase(jsonValue)) return relation;
      }

      return null;
    }

    return null;
  }

  @Override public JsonElement serialize(Bucket src, Type typeOfSrc,
      JsonSerializationContext context) {
    return new JsonPrimitive(src.getValue());
  }
}
