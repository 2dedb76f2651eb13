/*
 * Binds downloaded items into the item_download layout. Status 3 counts as completed and hides the
 * status line. Status 2 shows a prompt to resume, and any other status shows the percentage in
 * blue with a prompt to pause. The play icon shows playing only for the row whose id equals
 * playingId, and setPlayingId does not notify, so a rebind is needed.
 */
package com.lansano.app.android.huijiayi.ui.buy;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.Download;
import com.lansano.app.android.huijiayi.util2.AppUtils;

import java.util.Locale;

class DownloadAdapter extends BaseQuickAdapter<Download, BaseViewHolder> {
    /**
     * Id of the item whose play button shows the playing icon, matched against each row's mId.
     */
    private String playingId;

    DownloadAdapter() {
        super(R.layout.item_download);
    }

    @Override
    protected void convert(BaseViewHolder helper, Download item) {
        bindHolder(helper, item);
    }

    protected void bindHolder(BaseViewHolder holder, Download item) {
        boolean completed = item.mStatus == 3;
        // For completed rows the status view is hidden by setVisible below, so its old text is
        // left untouched.
        if (!completed) {
            TextView status = holder.getView(R.id.item_download_text_status);
            if (item.mStatus == 2) {
                status.setText("待下载 (点击继续下载)");
            } else {
                // "%d%%" prints the number then a literal percent sign. For example, progress 45
                // gives "已下载45%", and the full line is "已下载45% (点击暂停下载)" with only the first part
                // colored blue.
                String progressText = String.format(Locale.CHINA, "已下载%d%%", item.mProgress);
                AppUtils.setSpannedTextWithSpan(status,
                        String.format(Locale.CHINA, "%s (点击暂停下载)", progressText), progressText,
                        ContextCompat.getColor(mContext, R.color.blue));
            }
        }
        // Only the play and delete buttons are registered, so those are the only child clicks the
        // host listener receives.
        holder.setText(R.id.item_download_text_title, item.mSubject)
                .setVisible(R.id.item_download_text_status, !completed)
                .setText(R.id.item_download_text_size, item.mSize)
                .setImageResource(R.id.item_download_button_play,
                        TextUtils.equals(playingId, item.mId)
                                ? R.mipmap.ic_playing
                                : R.mipmap.ic_paused)
                .addOnClickListener(R.id.item_download_button_play)
                .addOnClickListener(R.id.item_download_button_delete);
    }

    String getPlayingId() {
        return playingId;
    }

    void setPlayingId(String playingId) {
        this.playingId = playingId;
    }


}
