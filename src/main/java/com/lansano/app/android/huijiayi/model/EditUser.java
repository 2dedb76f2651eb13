package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Profile fields returned after an edit. Sex and birthday come back as strings.
 */
public class EditUser extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "username")
        public String mUsername;
        @c_2(a = "sex")
        public String mSex;
        @c_2(a = "face")
        public String mFace;
        @c_2(a = "birthday")
        public String mBirthday;
    }
}
