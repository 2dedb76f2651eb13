/*
 * Gson maps a user-profile response into this class. "data" carries the user's profile and service
 * and help URL strings, and parses "doctor_info" into the EditDoctorInfo.Data.DoctorInfo type, so
 * both responses share one doctor shape.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class User extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("user_info")
        public UserInfo mUserInfo;

        @SerializedName("doctor_info")
        public EditDoctorInfo.Data.DoctorInfo mDoctorInfo;

        @SerializedName("service_url")
        public String mServiceUrl;

        @SerializedName("help_url")
        public String mHelpUrl;

        /**
         * Differs from Login.Data.UserInfo: it adds apply_status, but has no userid or flow_num.
         */
        public static class UserInfo {
            @SerializedName("username")
            public String mUsername;

            @SerializedName("is_doctor")
            public int mIsDoctor;

            @SerializedName("fans_num")
            public int mFansNum;

            @SerializedName("face")
            public String mFace;

            @SerializedName("mobile")
            public String mMobile;

            @SerializedName("birthday")
            public String mBirthday;

            @SerializedName("sex")
            public String mSex;

            @SerializedName("apply_status")
            public int mApplyStatus;
        }
    }

}
