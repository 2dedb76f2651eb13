/*
 * Response wrapper returning a fans count and an is_follow flag, under the same keys and types
 * that Doctor uses.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class DoctorFollow extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {

        @SerializedName("fans_num")
        public int mFansNum;

        @SerializedName("is_follow")
        public boolean mIsFollow;

    }
}
