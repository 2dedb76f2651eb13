/*
 * Paged comment response for a lesson: each DoctorSaidComment carries its own list of replies, and
 * page-level can_del and can_reply flags sit beside the items. DoctorSaidDetail reuses Data
 * directly, so the same shape also arrives inside detail responses.
 */
package com.lansano.app.android.huijiayi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoctorSaidCommentList extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {

        @SerializedName("list")
        public List<DoctorSaidComment> mList;

        @SerializedName("page")
        public int mPage;

        @SerializedName("hasMore")
        public boolean mHasMore;

        @SerializedName("can_del")
        public boolean mCanDel;

        /**
         * A page-wide flag; each DoctorSaidComment reads its own can_reply from the comment's
         * JSON, and the two fields are independent.
         */
        @SerializedName("can_reply")
        public boolean mCanReply;

        public static class DoctorSaidComment {
            @SerializedName("comment_id")
            public String mCommentId;

            @SerializedName("username")
            public String mUsername;

            @SerializedName("content")
            public String mContent;

            @SerializedName("reply_list")
            public List<Reply> mReply;

            @SerializedName("addtime")
            public String mAddtime;

            @SerializedName("face")
            public String mFace;

            @SerializedName("can_reply")
            public boolean mCanReply;

            /**
             * A Reply has no nested replies and no face, so a thread goes only one level deep.
             */
            public static class Reply {
                @SerializedName("reply_id")
                public String mReplyId;

                @SerializedName("username")
                public String mUsername;

                @SerializedName("content")
                public String mContent;

                @SerializedName("addtime")
                public String mAddtime;
            }
        }

    }
}
