/*
 * Response holding a user's username, sex, face and birthday, each as a string inside the "data"
 * object.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class EditUser extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("username")
        public String mUsername;
        @SerializedName("sex")
        public String mSex;
        @SerializedName("face")
        public String mFace;
        @SerializedName("birthday")
        public String mBirthday;
    }
}
