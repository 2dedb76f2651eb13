/*
 * Gson target for the response to saving doctor info. Its "data" holds a result remark made of a
 * title, content and a list of key strings.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaveDoctorInfo extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("result_remark")
        public Remark mResultRemark;

        /**
         * Inside this class, the member name Remark shadows model.Remark from the same package, so
         * mResultRemark uses this nested type with its "key" list.
         */
        public static class Remark {
            @SerializedName("key")
            public List<String> mKeys;

            @SerializedName("title")
            public String mTitle;

            @SerializedName("content")
            public String mContent;
        }

    }

}
