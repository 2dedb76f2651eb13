/*
 * Gson target for an image-upload response. It holds the picture type, a temporary name, a
 * thumbnail, a source and a name, all as strings.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class UserIcon extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("pic_type")
        public String mPicType;

        @SerializedName("tempname")
        public String mTempname;

        @SerializedName("thumb")
        public String mThumb;

        @SerializedName("src")
        public String mSrc;

        @SerializedName("name")
        public String mName;

    }

}
