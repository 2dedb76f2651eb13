/*
 * Gson maps share settings into this class. "data" has a general title, content, picture and link,
 * plus one Info object for each channel: QQ, Weibo, Qzone, WeChat chat and WeChat moments.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class ShareConfig extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("qq")
        public Info mQq;

        @SerializedName("weibo")
        public Info mWeibo;

        @SerializedName("title")
        public String mTitle;

        @SerializedName("content")
        public String mContent;

        @SerializedName("qzone")
        public Info mQzone;

        @SerializedName("pic")
        public String mPic;

        @SerializedName("link")
        public String mLink;

        /**
         * The JSON keys "wx" and "wxzone" map to the fields mWeChat and mWeChatPyq.
         */
        @SerializedName("wx")
        public Info mWeChat;

        @SerializedName("wxzone")
        public Info mWeChatPyq;

        /**
         * Each channel repeats the same four keys: pic, title, content and link.
         */
        public static class Info {
            @SerializedName("pic")
            public String mPic;

            @SerializedName("title")
            public String mTitle;

            @SerializedName("content")
            public String mContent;

            @SerializedName("link")
            public String mLink;
        }
    }
}
