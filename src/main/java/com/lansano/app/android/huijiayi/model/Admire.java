package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

import java.util.List;

/**
 * Response wrapper whose payload sits under the "data" key.
 */
public class Admire extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "title")
        public String mTitle;
        @c_2(a = "balance")
        public String mBalance;
        @c_2(a = "money_list")
        public List<Money> mMoney;

        /**
         * One selectable amount: a label plus an integer amount.
         */
        public static class Money {
            @c_2(a = "name")
            public String mName;
            @c_2(a = "money")
            public int mMoney;
        }
    }
}
