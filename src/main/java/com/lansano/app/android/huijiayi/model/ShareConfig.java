package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Share settings with shared defaults plus one Info block per target.
 */
public class ShareConfig extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "qq")
        public Info mQq;

        @c_2(a = "weibo")
        public Info mWeibo;

        @c_2(a = "title")
        public String mTitle;

        @c_2(a = "content")
        public String mContent;

        @c_2(a = "qzone")
        public Info mQzone;

        @c_2(a = "pic")
        public String mPic;

        @c_2(a = "link")
        public String mLink;

        /**
         * wx maps to WeChat chat, and wxzone maps to WeChat moments.
         */
        @c_2(a = "wx")
        public Info mWeChat;

        @c_2(a = "wxzone")
        public Info mWeChatPyq;

        public static class Info {
            @c_2(a = "pic")
            public String mPic;

            @c_2(a = "title")
            public String mTitle;

            @c_2(a = "content")
            public String mContent;

            @c_2(a = "link")
            public String mLink;
        }
    }
}
