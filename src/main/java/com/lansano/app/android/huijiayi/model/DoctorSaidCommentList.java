package com.lansano.app.android.huijiayi.model;

import com.e.a.a.c_2;

import java.util.List;

/**
 * One page of comments, plus flags for whether the viewer may delete or reply.
 */
public class DoctorSaidCommentList extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {

        @c_2(a = "list")
        public List<DoctorSaidComment> mList;

        @c_2(a = "page")
        public int mPage;

        @c_2(a = "hasMore")
        public boolean mHasMore;

        @c_2(a = "can_del")
        public boolean mCanDel;

        @c_2(a = "can_reply")
        public boolean mCanReply;

        /**
         * A comment with its nested replies. can_reply can differ for each comment.
         */
        public static class DoctorSaidComment {
            @c_2(a = "comment_id")
            public String mCommentId;

            @c_2(a = "username")
            public String mUsername;

            @c_2(a = "content")
            public String mContent;

            @c_2(a = "reply_list")
            public List<Reply> mReply;

            @c_2(a = "addtime")
            public String mAddtime;

            @c_2(a = "face")
            public String mFace;

            @c_2(a = "can_reply")
            public boolean mCanReply;

            /**
             * A single reply shown under a comment.
             */
            public static class Reply {
                @c_2(a = "reply_id")
                public String mReplyId;

                @c_2(a = "username")
                public String mUsername;

                @c_2(a = "content")
                public String mContent;

                @c_2(a = "addtime")
                public String mAddtime;
            }
        }

    }
}
