package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Order status response; status and good_type are numeric codes.
 */
public class PayStatus extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "order_id")
        public int mOrderId;

        @c_2(a = "status")
        public int mStatus;

        @c_2(a = "content")
        public String mContent;

        @c_2(a = "good_type")
        public int mGoodType;

        @c_2(a = "good_id")
        public int mGoodId;
    }

}
