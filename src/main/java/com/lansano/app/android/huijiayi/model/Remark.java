package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Plain title, picture and content block with no "data" wrapper.
 */
public class Remark {

    @c_2(a = "title")
    public String mTitle;

    @c_2(a = "pic_url")
    public String mPicUrl;

    @c_2(a = "content")
    public String mContent;

}
