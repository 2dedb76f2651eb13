/*
 * Gson maps a response whose "data" object carries a reply id, a comment id and a remark into this
 * class, which extends BaseModel.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

public class LeaveMessage extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("reply_id")
        public int mReplyId;

        @SerializedName("comment_id")
        public int mCommentId;

        @SerializedName("remark")
        public String mRemark;
    }

}
