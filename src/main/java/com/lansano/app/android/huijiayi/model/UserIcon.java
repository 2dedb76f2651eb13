package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Uploaded image response; src and thumb are separate image locations.
 */
public class UserIcon extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "pic_type")
        public String mPicType;

        @c_2(a = "tempname")
        public String mTempname;

        @c_2(a = "thumb")
        public String mThumb;

        @c_2(a = "src")
        public String mSrc;

        @c_2(a = "name")
        public String mName;

    }

}
