/*
 * Converts ReplyStatus constants to and from a JSON string for Gson, using each constant's
 * getValue text as its JSON form. Reading scans the constants in declaration order and takes the
 * first one whose value matches ignoring case; writing emits that value as a primitive.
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
import com.lorvimex.mmxqq.dataType.ReplyStatus;

import java.lang.reflect.Type;

public class ReplyStatusSerializer implements JsonSerializer<ReplyStatus>,JsonDeserializer<ReplyStatus>{
    @Override
    public ReplyStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String jsonValue=json.getAsString();
        // An empty string returns null instead of throwing, and so does text that matches no
        // constant, for example "x" when no value equals it ignoring case.
        if(!TextUtils.isEmpty(jsonValue)){
            ReplyStatus relation=null;
            ReplyStatus[] dataArray= ReplyStatus.values();
            for(ReplyStatus dataRelation:dataArray){
                if(dataRelation.getValue().equalsIgnoreCase(jsonValue)){
                    relation=dataRelation;
                    break;
                }
            }
            return relation;
        }
        return null;
    }

    @Override
    public JsonElement serialize(ReplyStatus src, Type typeOfSrc, JsonSerializationContext context) {
        // The round trip through deserialize returns this same constant unless an earlier-declared
        // constant has a value equal to it ignoring case.
        return new JsonPrimitive(src.getValue());
    }
}
