/*
 * Response carrying one lesson's stored fields in CourseInfo, including numeric status and is_free
 * values, and a HeadPicRemark with a title, text and picture address.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class DoctorSaidInfo extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("head_pic_remark")
        public HeadPicRemark mHeadPicRemark;

        @SerializedName("course_info")
        public CourseInfo mCourseInfo;

        public static class CourseInfo {

            @SerializedName("head_pic")
            public String mHeadPic;

            /**
             * course_id is an int here but a String in DoctorSaid, so moving ids between the two
             * types needs a conversion.
             */
            @SerializedName("course_id")
            public int mCourseId;

            @SerializedName("subject")
            public String mSubject;

            @SerializedName("content")
            public String mContent;

            @SerializedName("status")
            public int mStatus;

            /**
             * An int flag, as in DoctorSaid, rather than a boolean.
             */
            @SerializedName("is_free")
            public int mIsFree;

            @SerializedName("price")
            public String mPrice;

            @SerializedName("file_url")
            public String mFileUrl;

            @SerializedName("file_size")
            public String mFileSize;

            @SerializedName("file_time")
            public String mFileTime;

            /**
             * The "price_remark" key lands in mPicRemark; the field name does not follow the key.
             */
            @SerializedName("price_remark")
            public String mPicRemark;
        }

        public static class HeadPicRemark {

            @SerializedName("title")
            public String mTitle;

            @SerializedName("content")
            public String mContent;

            @SerializedName("pic_url")
            public String mPicUrl;

        }
    }
}
