package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Payment response carrying either a structured WeChat block or a single Alipay string.
 */
public class Pay extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "wxpay")
        public Wxpay mWxpay;

        @c_2(a = "payType")
        public String mPayType;

        @c_2(a = "alipay")
        public String mAlipay;

        @c_2(a = "order_id")
        public int mOrderId;

        /**
         * Every field is kept as a string, the timestamp included, so values reach the payment
         * call unchanged.
         */
        public static class Wxpay {
            @c_2(a = "partnerid")
            public String mPartnerid;

            @c_2(a = "prepayid")
            public String mPrepayid;

            @c_2(a = "noncestr")
            public String mNoncestr;

            @c_2(a = "timestamp")
            public String mTimestamp;

            @c_2(a = "sign")
            public String mSign;

            /**
             * The Java field cannot be named "package", a reserved word, hence the suffix.
             */
            @c_2(a = "package")
            public String mPackageX;

            @c_2(a = "appid")
            public String mAppid;
        }
    }

}
