/*
 * Gson target for one bank account record: holder name, card number, bank fields, an integer code,
 * location and a remark. It does not extend BaseModel, so it has no error or token fields.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class BankInfo {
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
    @SerializedName("code")
    public int mCode;
    @SerializedName("province")
    public String mProvince;
    @SerializedName("city")
    public String mCity;
    @SerializedName("remark")
    public String mRemark;
}
