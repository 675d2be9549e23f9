/*
 * Reads and writes Boolean fields leniently. FACTORY hands a new BooleanTypeAdapter to Gson for
 * both Boolean and primitive boolean. read turns JSON null, real booleans, names and strings into
 * true or false. write emits the value as the quoted JSON string "true" or "false" rather than a
 * bare boolean.
 */
package com.lorvimex.mmxqq.connect.serializer;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      // Returning null lets Gson fall through to its other adapters for every type that is not a
      // boolean.
      return (type.getRawType() == Boolean.class || type.getRawType() == boolean.class)
          ? (TypeAdapter<T>) new BooleanTypeAdapter() : null;
    }
  };

  @Override public void write(JsonWriter out, Boolean value) throws IOException {

    if (value == null) {
      out.nullValue();
    } else {
      out.value(String.valueOf(value));
    }
  }

  @Override public Boolean read(JsonReader in) throws IOException {
    // A JSON null is consumed and read as false, never as a null Boolean, so boxed and primitive
    // fields both receive false.
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return false;
    }
    try {
      return in.nextBoolean();
    } catch (Exception e) {
      // When the token is not a boolean, its text is read as a name, or else as a string or
      // number. After trimming, blank text, "0" or "false" give false and anything else gives
      // true, so "1" and "yes" both read as true.
      String value = null;
      try {
        value = in.nextName();
      } catch (Exception ex) {
        value = in.nextString();
      }
      return value == null || "".equals(value.trim()) ? false
          : !"0".equals(value.trim()) && !String.valueOf(false).equals(value.trim()) ? true : false;
    }
  }
}
