/*
 * Converts CourseType to and from its JSON string. serialize writes getValue, and deserialize
 * scans both constants for a value equal to the text, ignoring case.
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
import com.lorvimex.mmxqq.dataType.CourseType;

import java.lang.reflect.Type;

public class CourseTypeSerializer
        implements JsonSerializer<CourseType>, JsonDeserializer<CourseType> {

  @Override
  public CourseType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
          throws JsonParseException {


    String jsonValue = json.getAsString();
    // "Suite" maps to SUITE. An empty string, or unrecognised text such as "bundle", yields null,
    // and the caller must handle that.
    if (!TextUtils.isEmpty(jsonValue)) {
      /**
       * 获取枚举数组
       */
      CourseType[] dataArray = CourseType.values();
      for (CourseType relation : dataArray) {
        if (relation.getValue().equalsIgnoreCase(jsonValue))
          return relation;
      }

      return null;
    }

    return null;
  }

  @Override
  public JsonElement serialize(CourseType src, Type typeOfSrc, JsonSerializationContext context) {
    return new JsonPrimitive(src.getValue());

  }
}
