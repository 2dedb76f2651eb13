/*
 * Detail response for one lesson: the course as a DoctorSaid, a reduced doctor record, a comment
 * page that reuses DoctorSaidCommentList.Data, and a statement made of a phone number and text.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class DoctorSaidDetail extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("course_info")
        public DoctorSaid mDoctorSaidInfo;

        @SerializedName("doctor_info")
        public DoctorInfo mDoctorInfo;

        @SerializedName("comment_list")
        public DoctorSaidCommentList.Data mCommentList;

        @SerializedName("statement")
        public Statement mStatement;

        /**
         * A reduced local form of Doctor with four of its keys. doctor_id is an int here, while
         * DoctorSaid holds it as a String.
         */
        public static class DoctorInfo {
            @SerializedName("truename")
            public String mTruename;

            @SerializedName("doctor_id")
            public int mDoctorId;

            @SerializedName("fans_num")
            public int mFansNum;

            @SerializedName("hospital")
            public String mHospital;
        }

        public static class Statement {
            @SerializedName("phone")
            public String mPhone;

            @SerializedName("content")
            public String mContent;
        }
    }
}
