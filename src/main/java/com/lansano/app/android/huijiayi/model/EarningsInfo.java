package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

import java.util.List;

/**
 * Withdrawal screen data: the amount and time, saved cards and remark.
 */
public class EarningsInfo extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "withdraw_info")
        public WithdrawInfo mWithdrawInfo;
        @c_2(a = "bank_list")
        public List<Bank> mBankList;
        @c_2(a = "withdraw_remark")
        public WithdrawRemark mWithdrawRemark;

        public static class WithdrawInfo {
            /**
             * The amount is a float, so decimal amounts may be rounded.
             */
            @c_2(a = "real_money")
            public float mRealMoney;
            @c_2(a = "withdraw_time")
            public String mWithdrawTime;
        }

        /**
         * Card entry without the code and remark fields that BankInfo has.
         */
        public static class Bank {
            @c_2(a = "id")
            public int mId;
            @c_2(a = "username")
            public String mUsername;
            @c_2(a = "cardno")
            public String mCardno;
            @c_2(a = "bank")
            public String mBank;
            @c_2(a = "bank_name")
            public String mBankName;
            @c_2(a = "province")
            public String mProvince;
            @c_2(a = "city")
            public String mCity;
        }

        public static class WithdrawRemark {
            /**
             * The element type of key is left open.
             */
            @c_2(a = "key")
            public List<?> mKey;
            @c_2(a = "content")
            public String mContent;
        }
    }
}
