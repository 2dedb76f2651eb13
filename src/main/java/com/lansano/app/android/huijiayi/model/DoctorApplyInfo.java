/*
 * Response wrapper whose data groups three Remark objects, read from the "apply_remark",
 * "idcard_remark" and "zhengming_remark" keys.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class DoctorApplyInfo extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("apply_remark")
        public Remark mApplyRemark;
        @SerializedName("idcard_remark")
        public Remark mIdRemark;
        @SerializedName("zhengming_remark")
        public Remark mProveRemark;
    }
}
