/*
 * Reads and writes TrainInfoStatus as the string from each constant's getValue, for use as a Gson
 * adapter. Deserialize compares the input with every constant's value ignoring case, in
 * declaration order, and returns the first match; serialize writes that value as a primitive.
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
import com.lorvimex.mmxqq.dataType.TrainInfoStatus;

import java.lang.reflect.Type;

public class TrainInfoStatusSerializer implements JsonSerializer<TrainInfoStatus>,JsonDeserializer<TrainInfoStatus>{
    @Override
    public TrainInfoStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String jsonValue=json.getAsString();
        // An empty input yields null. So does unmatched text: for example "abc" returns null if no
        // constant's value equals "abc" ignoring case.
        if(!TextUtils.isEmpty(jsonValue)){
            TrainInfoStatus relation=null;
            TrainInfoStatus[] dataArray= TrainInfoStatus.values();
            for(TrainInfoStatus dataRelation:dataArray){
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
    public JsonElement serialize(TrainInfoStatus src, Type typeOfSrc, JsonSerializationContext context) {
        // Emits getValue so that deserialize, matching without regard to case, resolves the same
        // constant.
        return new JsonPrimitive(src.getValue());
    }
}
