package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Response model carrying only the listen count under "data".
 */
public class ListenCount extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "listen_num")
        public int mListenNum;
    }
}
