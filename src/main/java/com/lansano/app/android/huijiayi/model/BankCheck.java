package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * The bank_info payload is the shared BankInfo type.
 */
public class BankCheck extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "bank_info")
        public BankInfo mBankInfo;
    }
}
