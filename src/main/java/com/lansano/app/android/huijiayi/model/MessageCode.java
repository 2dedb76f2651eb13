package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Verification code response; the code is held as a string, so leading zeros survive.
 */
public class MessageCode extends BaseModel {
    @c_2(a = "data")
    public Data mData;

    public static class Data {

        @c_2(a = "verify_code")
        public String mVerifyCode;
        @c_2(a = "message")
        public String mMessage;
    }

}
