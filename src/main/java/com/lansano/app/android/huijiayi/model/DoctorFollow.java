package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Follower count and follow state returned after a follow toggle.
 */
public class DoctorFollow extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {

        @c_2(a = "fans_num")
        public int mFansNum;

        @c_2(a = "is_follow")
        public boolean mIsFollow;

    }
}
