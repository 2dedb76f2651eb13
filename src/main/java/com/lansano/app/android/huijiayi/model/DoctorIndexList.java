package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

import java.util.List;

/**
 * Paged doctor list nested under doctor_list, with its own page number.
 */
public class DoctorIndexList extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "doctor_list")
        public DoctorList mDoctorList;

        public static class DoctorList {

            @c_2(a = "list")
            public List<Doctor> mList;

            @c_2(a = "page")
            public int mPage;

            @c_2(a = "hasMore")
            public boolean mHasMore;

        }
    }
}
