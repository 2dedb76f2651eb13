/*
 * Detail response pairing one Doctor with a page of DoctorSaid lessons. LessonList carries that
 * page's number and a hasMore flag next to the items.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoctorDetail extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("doctor_info")
        public Doctor mDoctorInfo;

        @SerializedName("lesson_list")
        public LessonList mLessonList;

        public static class LessonList {
            @SerializedName("list")
            public List<DoctorSaid> mDoctorSaidList;

            @SerializedName("page")
            public int mPage;

            @SerializedName("hasMore")
            public boolean mHasMore;

        }
    }
}
