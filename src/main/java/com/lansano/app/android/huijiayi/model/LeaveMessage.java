package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

/**
 * Response model whose payload sits under the "data" key; field names come from the annotation
 * values.
 */
public class LeaveMessage extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "reply_id")
        public int mReplyId;

        @c_2(a = "comment_id")
        public int mCommentId;

        @c_2(a = "remark")
        public String mRemark;
    }

}
