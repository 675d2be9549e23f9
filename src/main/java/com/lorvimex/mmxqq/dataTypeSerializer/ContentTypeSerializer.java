/*
 * Converts ContentType to and from its JSON string. serialize writes getValue, and deserialize
 * looks through every constant for a case-insensitive match on that value.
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
import com.lorvimex.mmxqq.dataType.ContentType;

import java.lang.reflect.Type;

public class ContentTypeSerializer implements JsonSerializer<ContentType>, JsonDeserializer<ContentType> {

  @Override
  public ContentType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
          throws JsonParseException {


    String jsonValue = json.getAsString();
    // Returns the first constant whose getValue equals the text, ignoring case. Empty or unmatched
    // text produces null rather than a parse exception.
    if (!TextUtils.isEmpty(jsonValue)) {
      /**
       * 获取枚举数组
       */
      ContentType[] dataArray = ContentType.values();
      for (ContentType relation : dataArray) {
        if (relation.getValue().equalsIgnoreCase(jsonValue))
          return relation;
      }

      return null;
    }

    return null;
  }

  @Override
  public JsonElement serialize(ContentType src, Type typeOfSrc, JsonSerializationContext context) {
    return new JsonPrimitive(src.getValue());

  }
}
