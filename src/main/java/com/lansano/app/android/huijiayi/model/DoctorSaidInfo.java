package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Data for the lesson edit screen: the current lesson fields plus header picture guidance.
 */
public class DoctorSaidInfo extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "head_pic_remark")
        public HeadPicRemark mHeadPicRemark;

        @c_2(a = "course_info")
        public CourseInfo mCourseInfo;

        public static class CourseInfo {

            @c_2(a = "head_pic")
            public String mHeadPic;

            /**
             * course_id is an int here but a string in DoctorSaid.
             */
            @c_2(a = "course_id")
            public int mCourseId;

            @c_2(a = "subject")
            public String mSubject;

            @c_2(a = "content")
            public String mContent;

            @c_2(a = "status")
            public int mStatus;

            @c_2(a = "is_free")
            public int mIsFree;

            @c_2(a = "price")
            public String mPrice;

            @c_2(a = "file_url")
            public String mFileUrl;

            @c_2(a = "file_size")
            public String mFileSize;

            @c_2(a = "file_time")
            public String mFileTime;

            /**
             * Maps price_remark even though the field name suggests a picture.
             */
            @c_2(a = "price_remark")
            public String mPicRemark;
        }

        /**
         * Title, text and sample image describing the header picture.
         */
        public static class HeadPicRemark {

            @c_2(a = "title")
            public String mTitle;

            @c_2(a = "content")
            public String mContent;

            @c_2(a = "pic_url")
            public String mPicUrl;

        }
    }
}
