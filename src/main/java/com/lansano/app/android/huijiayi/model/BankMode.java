package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

import java.util.List;

/**
 * Combines the remark, the saved card and the bank options, reusing Bank.BankArr.
 */
public class BankMode extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "bank_remark")
        public Remark mBankRemark;
        @c_2(a = "bank_info")
        public BankInfo mBankInfo;
        @c_2(a = "bank_arr")
        public List<Bank.BankArr> mBankArr;
    }
}
