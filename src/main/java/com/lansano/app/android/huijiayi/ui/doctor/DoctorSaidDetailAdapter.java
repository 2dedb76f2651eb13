/*
 * Renders the comments on a doctor's post as item_doctor_said_detail rows, each with its first
 * reply beneath it when there is one. bindComment sets reply visibility from the reply list. The
 * host switches the delete control for all rows at once with setShowDelete. Reply and delete
 * clicks go to the adapter's child-click listener.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.DoctorSaidCommentList;
import com.lansano.app.android.huijiayi.util2.AppUtils;

import java.util.Locale;

class DoctorSaidDetailAdapter
        extends BaseQuickAdapter<DoctorSaidCommentList.Data.DoctorSaidComment, BaseViewHolder> {
    /**
     * One flag shared by every row, and it takes effect only on rows bound afterwards, so the host
     * must refresh the list to update rows already on screen.
     */
    private boolean showDelete;

    DoctorSaidDetailAdapter() {
        super(R.layout.item_doctor_said_detail, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoctorSaidCommentList.Data.DoctorSaidComment item) {
        bindComment(helper, item);
    }

    protected void bindComment(BaseViewHolder helper,
                               DoctorSaidCommentList.Data.DoctorSaidComment item) {
        // mReply must not be null; only its first element is ever shown.
        boolean hasReply = item.mReply.size() > 0;

        DoctorSaidCommentList.Data.DoctorSaidComment.Reply reply = null;
        if (hasReply) {
            reply = item.mReply.get(0);
        }

        helper.setText(R.id.item_doctor_said_text_name, item.mUsername)
              .setText(R.id.item_doctor_said_text_content, item.mContent)
              .setText(R.id.item_doctor_said_text_date, item.mAddtime)
              .setVisible(R.id.item_doctor_said_text_reply_content, hasReply)
              .setVisible(R.id.item_doctor_said_text_reply_date, hasReply)
              .setVisible(R.id.item_doctor_said_text_author, hasReply)
              .setVisible(R.id.item_doctor_said_text_delete, showDelete && hasReply)
              .setVisible(R.id.item_doctor_said_text_reply, item.mCanReply)
              .addOnClickListener(R.id.item_doctor_said_text_reply);
        // Reply fields and the delete click are set only when a reply exists; without one, those
        // views are just hidden above and their text is left as it was.
        if (hasReply) {
            helper.setText(R.id.item_doctor_said_text_reply_content, reply.mContent)
                  .setText(R.id.item_doctor_said_text_author,
                          String.format(Locale.CHINA, "%s 回复", reply.mUsername))
                  .setText(R.id.item_doctor_said_text_reply_date, reply.mAddtime)
                  .addOnClickListener(R.id.item_doctor_said_text_delete);
        }
        AppUtils.loadUserAvatar(mContext, item.mFace, helper.getView(R.id.item_doctor_said_image_icon));
    }

    void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }
}
