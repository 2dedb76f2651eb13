/*
 * Response wrapper whose data holds one mobile number string under "mobile".
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class ChangePhoneNumber extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("mobile")
        public String mMobile;
    }
}
