/*
 * Plain Gson target with a title, a picture URL and a content string; it does not extend
 * BaseModel.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class Remark {

    @SerializedName("title")
    public String mTitle;

    @SerializedName("pic_url")
    public String mPicUrl;

    @SerializedName("content")
    public String mContent;

}
