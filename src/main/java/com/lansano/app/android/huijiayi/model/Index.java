/*
 * Response grouping an image list, a lesson list of DoctorSaid, a paged doctor list and column
 * entries, each read from its own key under "data".
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Index extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("img_list")
        public List<ImgList> mImgList;

        @SerializedName("lesson_list")
        public List<DoctorSaid> mDoctorSaidList;

        @SerializedName("doctor_list")
        public DoctorList mDoctorList;

        @SerializedName("column_list")
        public List<Column> mColumnList;

        public static class ImgList {
            @SerializedName("img")
            public String mImg;

            /**
             * Each image has an integer type plus both an object_id and a link; this model does
             * not decide which of them applies.
             */
            @SerializedName("type")
            public int mType;

            @SerializedName("object_id")
            public int mObjectId;

            @SerializedName("link")
            public String mLink;
        }

        /**
         * Has the same fields as DoctorIndexList.Data.DoctorList but is a separate nested class.
         */
        public static class DoctorList {
            @SerializedName("list")
            public List<Doctor> mList;

            @SerializedName("page")
            public int mPage;

            @SerializedName("hasMore")
            public boolean mHasMore;
        }

        public static class Column {
            @SerializedName("id")
            public String mId;

            /**
             * Arrives as a String, so sorting by it as text puts "10" before "9".
             */
            @SerializedName("sort")
            public String mSort;

            @SerializedName("subject")
            public String mSubject;

            @SerializedName("small_pic")
            public String mSmallPic;
        }
    }
}
