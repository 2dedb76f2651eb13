/*
 * Gson maps a payment-order response into this class. "data" names the pay type and the order id,
 * and holds either a WeChat Pay parameter object or an Alipay value, which is kept as a single
 * string.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class Pay extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("wxpay")
        public Wxpay mWxpay;

        @SerializedName("payType")
        public String mPayType;

        @SerializedName("alipay")
        public String mAlipay;

        @SerializedName("order_id")
        public int mOrderId;

        /**
         * Holds the WeChat Pay request fields as strings, including timestamp, exactly as the
         * server sends them.
         */
        public static class Wxpay {
            @SerializedName("partnerid")
            public String mPartnerid;

            @SerializedName("prepayid")
            public String mPrepayid;

            @SerializedName("noncestr")
            public String mNoncestr;

            @SerializedName("timestamp")
            public String mTimestamp;

            @SerializedName("sign")
            public String mSign;

            /**
             * "package" is a Java keyword and cannot be a field name, so the field is called
             * mPackageX and the annotation maps the JSON key onto it.
             */
            @SerializedName("package")
            public String mPackageX;

            @SerializedName("appid")
            public String mAppid;
        }
    }

}
