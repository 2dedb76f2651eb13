/*
 * Gson target whose "data" holds the captcha code, parsed as an int.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class VerCode extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("captcha_code")
        public int mCaptchaCode;
    }

}
