/*
 * Gson target for one doctor entry, used by the list, index and detail responses. It does not
 * extend BaseModel, so it has no error or token fields.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class Doctor {
    @SerializedName("doctor_id")
    public int mDoctorId;

    @SerializedName("space_name")
    public String mSpaceName;

    @SerializedName("truename")
    public String mTruename;

    @SerializedName("face")
    public String mFace;

    @SerializedName("face_small")
    public String mFaceSmall;

    @SerializedName("zhicheng")
    public String mZhicheng;

    @SerializedName("keshi")
    public String mKeshi;

    @SerializedName("content")
    public String mContent;

    @SerializedName("fans_num")
    public int mFansNum;

    @SerializedName("last_uptime")
    public String mLastUptime;

    @SerializedName("is_follow")
    public boolean mIsFollow;

    /**
     * This JSON key and the next one differ from their Java names, so a search for the server key
     * will not find these fields.
     */
    @SerializedName("renzheng_name")
    public String mAuth;

    @SerializedName("renzheng_remark")
    public String mAuthGroup;

    @SerializedName("hospital")
    public String mHospital;

    /**
     * Kept as text, so Gson does not parse or round the price.
     */
    @SerializedName("price")
    public String mPrice;

}
