/*
 * Gson target for a payment-status response. It reports the order id, an integer status, a content
 * string, and the type and id of the good that was paid for.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class PayStatus extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("order_id")
        public int mOrderId;

        @SerializedName("status")
        public int mStatus;

        @SerializedName("content")
        public String mContent;

        @SerializedName("good_type")
        public int mGoodType;

        @SerializedName("good_id")
        public int mGoodId;
    }

}
