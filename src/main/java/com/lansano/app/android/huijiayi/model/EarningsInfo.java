/*
 * Earnings response with withdrawal info, a list of bank cards and a withdrawal remark. Its nested
 * Bank repeats BankInfo's fields without code and remark, and it is a separate class from the
 * top-level Bank model.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EarningsInfo extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("withdraw_info")
        public WithdrawInfo mWithdrawInfo;
        @SerializedName("bank_list")
        public List<Bank> mBankList;
        @SerializedName("withdraw_remark")
        public WithdrawRemark mWithdrawRemark;

        public static class WithdrawInfo {
            /**
             * Parsed as a float, so amounts such as 0.1 are not exact and sums can drift by small
             * fractions.
             */
            @SerializedName("real_money")
            public float mRealMoney;
            @SerializedName("withdraw_time")
            public String mWithdrawTime;
        }

        public static class Bank {
            @SerializedName("id")
            public int mId;
            @SerializedName("username")
            public String mUsername;
            @SerializedName("cardno")
            public String mCardno;
            @SerializedName("bank")
            public String mBank;
            @SerializedName("bank_name")
            public String mBankName;
            @SerializedName("province")
            public String mProvince;
            @SerializedName("city")
            public String mCity;
        }

        public static class WithdrawRemark {
            /**
             * The element type is left open, so Gson fills this list with generic JSON values such
             * as String, Double or Map.
             */
            @SerializedName("key")
            public List<?> mKey;
            @SerializedName("content")
            public String mContent;
        }
    }
}
