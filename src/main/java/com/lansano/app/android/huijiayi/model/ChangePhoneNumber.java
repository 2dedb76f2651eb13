package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Carries back the mobile number after a change.
 */
public class ChangePhoneNumber extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "mobile")
        public String mMobile;
    }
}
