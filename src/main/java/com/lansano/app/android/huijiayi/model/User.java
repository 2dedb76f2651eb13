package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Profile response; doctor_info reuses the EditDoctorInfo nested type.
 */
public class User extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "user_info")
        public UserInfo mUserInfo;

        @c_2(a = "doctor_info")
        public EditDoctorInfo.Data.DoctorInfo mDoctorInfo;

        @c_2(a = "service_url")
        public String mServiceUrl;

        @c_2(a = "help_url")
        public String mHelpUrl;

        /**
         * Unlike Login's UserInfo it adds apply_status but has no userid.
         */
        public static class UserInfo {
            @c_2(a = "username")
            public String mUsername;

            @c_2(a = "is_doctor")
            public int mIsDoctor;

            @c_2(a = "fans_num")
            public int mFansNum;

            @c_2(a = "face")
            public String mFace;

            @c_2(a = "mobile")
            public String mMobile;

            @c_2(a = "birthday")
            public String mBirthday;

            @c_2(a = "sex")
            public String mSex;

            @c_2(a = "apply_status")
            public int mApplyStatus;
        }
    }

}
