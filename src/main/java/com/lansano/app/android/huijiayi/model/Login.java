package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Login response; the nested Data holds the user profile and the token string.
 */
public class Login extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "user_info")
        public UserInfo mUserInfo;

        /**
         * Kept as an int, so the flag arrives as a number, not a JSON boolean.
         */
        @c_2(a = "hasBindMobile")
        public int mHasBindMobile;

        @c_2(a = "third_id")
        public int mThirdId;

        @c_2(a = "token")
        public String mToken;

        /**
         * Numeric flags such as is_doctor stay ints here, while sex and birthday stay strings.
         */
        public static class UserInfo {
            @c_2(a = "flow_num")
            public int mFlowNum;

            @c_2(a = "mobile")
            public String mMobile;

            @c_2(a = "face")
            public String mFace;

            @c_2(a = "username")
            public String mUsername;

            @c_2(a = "is_doctor")
            public int mIsDoctor;

            @c_2(a = "fans_num")
            public int mFansNum;

            @c_2(a = "birthday")
            public String mBirthday;

            @c_2(a = "sex")
            public String mSex;

            @c_2(a = "userid")
            public int mUserId;
        }

    }

}
