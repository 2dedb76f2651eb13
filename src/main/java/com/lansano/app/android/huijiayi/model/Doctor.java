package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Doctor summary used in several lists. It does not extend BaseModel.
 */
public class Doctor {
    @c_2(a = "doctor_id")
    public int mDoctorId;

    @c_2(a = "space_name")
    public String mSpaceName;

    @c_2(a = "truename")
    public String mTruename;

    @c_2(a = "face")
    public String mFace;

    @c_2(a = "face_small")
    public String mFaceSmall;

    @c_2(a = "zhicheng")
    public String mZhicheng;

    @c_2(a = "keshi")
    public String mKeshi;

    @c_2(a = "content")
    public String mContent;

    @c_2(a = "fans_num")
    public int mFansNum;

    @c_2(a = "last_uptime")
    public String mLastUptime;

    @c_2(a = "is_follow")
    public boolean mIsFollow;

    /**
     * The auth fields map to the renzheng keys, not to keys named "auth".
     */
    @c_2(a = "renzheng_name")
    public String mAuth;

    @c_2(a = "renzheng_remark")
    public String mAuthGroup;

    @c_2(a = "hospital")
    public String mHospital;

    /**
     * Price is kept as a string, exactly as the server sends it.
     */
    @c_2(a = "price")
    public String mPrice;

}
