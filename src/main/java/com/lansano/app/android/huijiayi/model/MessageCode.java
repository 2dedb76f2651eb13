/*
 * Gson target for a verification-code response, whose "data" holds the code string and a message
 * string.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class MessageCode extends BaseModel {
    @SerializedName("data")
    public Data mData;

    public static class Data {

        @SerializedName("verify_code")
        public String mVerifyCode;
        @SerializedName("message")
        public String mMessage;
    }

}
