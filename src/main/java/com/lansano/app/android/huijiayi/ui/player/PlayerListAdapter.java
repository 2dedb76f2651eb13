/*
 * Lists course items for the player, colouring the title blue for the item whose course id matches
 * the current one, and takes each loaded list directly as an Rx subscriber action.
 */
package com.lansano.app.android.huijiayi.ui.player;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.event.bus.MessageBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.DoctorSaid;

import rx.functions.Action1;

import java.util.List;

class PlayerListAdapter extends BaseQuickAdapter<DoctorSaid,BaseViewHolder> implements Action1<List<DoctorSaid>> {

    private String currentCourseId;

    PlayerListAdapter() {
        // Starts with no data; rows appear once call hands over a list.
        super(R.layout.item_player_list,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoctorSaid item) {
        // TextUtils.equals treats two nulls as equal, so an item without a course id is
        // highlighted while no current id is set.
        boolean isCurrent = TextUtils.equals(item.mCourseId,currentCourseId);
        helper.setText(R.id.item_player_list_text_title,item.mSubject)
                .setTextColor(R.id.item_player_list_text_title,isCurrent ?
                        ContextCompat.getColor(mContext,R.color.blue) : ContextCompat.getColor(mContext,R.color.clr_text));
    }

    // Receives the loaded list; an empty result is announced on the event bus
    @Override
    public void call(List<DoctorSaid> list) {
        setNewData(list);
        if (getData().size() == 0) {
            MessageBus.get().post(Constants.EMPTY_DATA_EVENT);
        }
    }

    /**
     * Only stores the id; rows already on screen keep their colours until they are bound again,
     * for example after a notify call.
     */
    void setCurrentCourseId(String currentCourseId) {
        this.currentCourseId = currentCourseId;
    }
}
