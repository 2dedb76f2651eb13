package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Lesson detail with the doctor summary, the first page of comments, and a statement block.
 */
public class DoctorSaidDetail extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "course_info")
        public DoctorSaid mDoctorSaidInfo;

        @c_2(a = "doctor_info")
        public DoctorInfo mDoctorInfo;

        /**
         * Reuses the comment list payload, so paging and the permission flags come along.
         */
        @c_2(a = "comment_list")
        public DoctorSaidCommentList.Data mCommentList;

        @c_2(a = "statement")
        public Statement mStatement;

        /**
         * Smaller doctor view than Doctor. Here doctor_id is an int, while in DoctorSaid it is a
         * string.
         */
        public static class DoctorInfo {
            @c_2(a = "truename")
            public String mTruename;

            @c_2(a = "doctor_id")
            public int mDoctorId;

            @c_2(a = "fans_num")
            public int mFansNum;

            @c_2(a = "hospital")
            public String mHospital;
        }

        public static class Statement {
            @c_2(a = "phone")
            public String mPhone;

            @c_2(a = "content")
            public String mContent;
        }
    }
}
