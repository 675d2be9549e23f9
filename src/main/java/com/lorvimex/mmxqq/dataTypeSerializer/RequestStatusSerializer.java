/*
 * Maps RequestStatus constants to and from a JSON string for Gson, using each constant's getValue
 * text as the wire form. Deserializing walks values() in declaration order and keeps the first
 * case-insensitive match; serializing writes that text back as a primitive.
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
import com.lorvimex.mmxqq.dataType.RequestStatus;

import java.lang.reflect.Type;

public class RequestStatusSerializer implements JsonSerializer<RequestStatus>,JsonDeserializer<RequestStatus>{
    @Override
    public RequestStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String jsonValue=json.getAsString();
        // Empty text short-circuits to null. Unknown text also ends as null, because relation
        // keeps its initial value when the loop finds no match.
        if(!TextUtils.isEmpty(jsonValue)){
            RequestStatus relation=null;
            RequestStatus[] dataArray= RequestStatus.values();
            for(RequestStatus dataRelation:dataArray){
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
    public JsonElement serialize(RequestStatus src, Type typeOfSrc, JsonSerializationContext context) {
        // The output is only read back as the same constant if no earlier constant's value equals
        // this one ignoring case.
        return new JsonPrimitive(src.getValue());
    }
}
