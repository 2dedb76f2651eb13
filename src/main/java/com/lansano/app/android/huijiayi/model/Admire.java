/*
 * Gson reads a response's "data" object into Data, which holds a title, a balance kept as text and
 * a list of named integer money amounts; error and token fields come from BaseModel.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Admire extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("title")
        public String mTitle;
        @SerializedName("balance")
        public String mBalance;
        @SerializedName("money_list")
        public List<Money> mMoney;

        public static class Money {
            @SerializedName("name")
            public String mName;
            @SerializedName("money")
            public int mMoney;
        }
    }
}
