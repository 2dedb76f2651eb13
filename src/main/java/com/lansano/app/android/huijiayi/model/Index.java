package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

import java.util.List;

/**
 * Home screen payload: banner images, lessons, doctors and columns.
 */
public class Index extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "img_list")
        public List<ImgList> mImgList;

        @c_2(a = "lesson_list")
        public List<DoctorSaid> mDoctorSaidList;

        @c_2(a = "doctor_list")
        public DoctorList mDoctorList;

        @c_2(a = "column_list")
        public List<Column> mColumnList;

        /**
         * Banner entry. type decides whether object_id or link is used to open it.
         */
        public static class ImgList {
            @c_2(a = "img")
            public String mImg;

            @c_2(a = "type")
            public int mType;

            @c_2(a = "object_id")
            public int mObjectId;

            @c_2(a = "link")
            public String mLink;
        }

        /**
         * Separate from the top-level DoctorList class; this one has a page number and no total.
         */
        public static class DoctorList {
            @c_2(a = "list")
            public List<Doctor> mList;

            @c_2(a = "page")
            public int mPage;

            @c_2(a = "hasMore")
            public boolean mHasMore;
        }

        /**
         * Column entry; sort is kept as a string.
         */
        public static class Column {
            @c_2(a = "id")
            public String mId;

            @c_2(a = "sort")
            public String mSort;

            @c_2(a = "subject")
            public String mSubject;

            @c_2(a = "small_pic")
            public String mSmallPic;
        }
    }
}
