package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

import java.util.List;

/**
 * Doctor profile with the first page of that doctor's lessons.
 */
public class DoctorDetail extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "doctor_info")
        public Doctor mDoctorInfo;

        @c_2(a = "lesson_list")
        public LessonList mLessonList;

        /**
         * One page of lessons. hasMore tells whether a further page can be requested.
         */
        public static class LessonList {
            @c_2(a = "list")
            public List<DoctorSaid> mDoctorSaidList;

            @c_2(a = "page")
            public int mPage;

            @c_2(a = "hasMore")
            public boolean mHasMore;

        }
    }
}
