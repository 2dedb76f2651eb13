package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Three remark blocks shown on the doctor application screens.
 */
public class DoctorApplyInfo extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "apply_remark")
        public Remark mApplyRemark;
        @c_2(a = "idcard_remark")
        public Remark mIdRemark;
        @c_2(a = "zhengming_remark")
        public Remark mProveRemark;
    }
}
