/*
 * Gson target for an upload-credential response. The JSON keys are capitalised, so each annotation
 * must match that case exactly.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class UploadToken extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("SecurityToken")
        public String mSecurityToken;

        @SerializedName("AccessKeyId")
        public String mAccessKeyId;

        @SerializedName("AccessKeySecret")
        public String mAccessKeySecret;

        /**
         * The expiry is kept as the raw string, so any time comparison needs the caller to parse
         * it.
         */
        @SerializedName("Expiration")
        public String mExpiration;

        @SerializedName("status")
        public int mStatus;
    }

}
