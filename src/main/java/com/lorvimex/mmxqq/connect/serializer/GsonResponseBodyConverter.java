package com.lorvimex.mmxqq.connect.serializer;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.lorvimex.mmxqq.apiResult.GenericResult;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * Reads a response body with the shared Gson. A GenericResult keeps the body text as its
 * jsonString, for callers that parse it again into another type.
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            String body = value.string();
            T result = adapter.fromJson(body);
            if (result instanceof GenericResult) {
                ((GenericResult) result).setJsonString(body);
            }
            return result;
        } finally {
            value.close();
        }
    }
}
