/*
 * Wraps a response whose "data" object holds one BankInfo under "bank_info", next to the BaseModel
 * fields.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class BankCheck extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("bank_info")
        public BankInfo mBankInfo;
    }
}
