package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

import java.util.List;

/**
 * Response to saving doctor info; it carries a result remark with a key list.
 */
public class SaveDoctorInfo extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "result_remark")
        public Remark mResultRemark;

        /**
         * Distinct from the top-level Remark class and adds the key list.
         */
        public static class Remark {
            @c_2(a = "key")
            public List<String> mKeys;

            @c_2(a = "title")
            public String mTitle;

            @c_2(a = "content")
            public String mContent;
        }

    }

}
