/*
 * Gson target whose "data" object holds one integer, the listen count, read from "listen_num".
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class ListenCount extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("listen_num")
        public int mListenNum;
    }
}
