/*
 * Response wrapper whose data pairs a Remark and one BankInfo with the list of Bank.BankArr
 * entries, reusing types from the neighbouring models.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BankMode extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("bank_remark")
        public Remark mBankRemark;
        @SerializedName("bank_info")
        public BankInfo mBankInfo;
        @SerializedName("bank_arr")
        public List<Bank.BankArr> mBankArr;
    }
}
