package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Bank card record. It does not extend BaseModel, so it has no error or token fields.
 */
public class BankInfo {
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
    @c_2(a = "code")
    public int mCode;
    @c_2(a = "province")
    public String mProvince;
    @c_2(a = "city")
    public String mCity;
    @c_2(a = "remark")
    public String mRemark;
}
