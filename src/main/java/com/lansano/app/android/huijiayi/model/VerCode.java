package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * The captcha code is an int, so any leading zeros are lost.
 */
public class VerCode extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "captcha_code")
        public int mCaptchaCode;
    }

}
