/*
 * Gson maps a login response into this class: "data" carries the user's profile, a token string, a
 * third id and an integer flag for whether a mobile number is bound. The profile is parsed into
 * the nested UserInfo type declared here.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class Login extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("user_info")
        public UserInfo mUserInfo;

        /**
         * The JSON key is camel-case, unlike its snake-case siblings, so the annotation string
         * must match it exactly; the value is kept as an int, not a boolean.
         */
        @SerializedName("hasBindMobile")
        public int mHasBindMobile;

        @SerializedName("third_id")
        public int mThirdId;

        @SerializedName("token")
        public String mToken;

        /**
         * Separate from User.Data.UserInfo. This one adds flow_num and userid, but has no
         * apply_status.
         */
        public static class UserInfo {
            @SerializedName("flow_num")
            public int mFlowNum;

            @SerializedName("mobile")
            public String mMobile;

            @SerializedName("face")
            public String mFace;

            @SerializedName("username")
            public String mUsername;

            @SerializedName("is_doctor")
            public int mIsDoctor;

            @SerializedName("fans_num")
            public int mFansNum;

            @SerializedName("birthday")
            public String mBirthday;

            @SerializedName("sex")
            public String mSex;

            @SerializedName("userid")
            public int mUserId;
        }

    }

}
