package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Temporary upload credentials; Expiration is held as a raw string and is not parsed here.
 */
public class UploadToken extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "SecurityToken")
        public String mSecurityToken;

        @c_2(a = "AccessKeyId")
        public String mAccessKeyId;

        @c_2(a = "AccessKeySecret")
        public String mAccessKeySecret;

        @c_2(a = "Expiration")
        public String mExpiration;

        @c_2(a = "status")
        public int mStatus;
    }

}
