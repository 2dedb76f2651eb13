/*
 * Reads a response body as JSON into T, then checks the server error code on the result. Code 101
 * raises SessionExpiredException, 102 stores the model through AppUtils and raises
 * AccountBlockedException, and any other code, such as 0, returns the parsed value.
 */
package com.lansano.app.android.huijiayi.converter;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.lansano.app.android.huijiayi.exception.AccountBlockedException;
import com.lansano.app.android.huijiayi.exception.SessionExpiredException;
import com.lansano.app.android.huijiayi.model.BaseModel;
import com.lansano.app.android.huijiayi.util2.AppUtils;

import retrofit2.Converter;

import java.io.IOException;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        T returnValue;
        // charStream decodes with the charset from the body's Content-Type and falls back to
        // UTF-8.
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            T result = adapter.read(jsonReader);
            // Error codes 101 and 102 from the server are turned into exceptions
            BaseModel baseModel = (BaseModel) result;
            if (baseModel.errorCode == 101) {
                throw new SessionExpiredException();
            } else if (baseModel.errorCode == 102) {
                AppUtils.saveLoginModel(baseModel);
                throw new AccountBlockedException();
            }

            returnValue = result;
        } finally {
            // Runs on success and when either exception is thrown, so the body is released on
            // every exit.
            value.close();
        }
        return returnValue;
    }
}
