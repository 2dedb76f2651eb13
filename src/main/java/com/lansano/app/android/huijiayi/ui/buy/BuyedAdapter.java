/*
 * Binds purchased course rows into the item_buyed layout using per-course state held in two maps
 * keyed by course id, plus the id of the course now playing. A status of 1 hides the download
 * button and shows the progress text, 3 shows the downloaded icon, and any other value, including
 * an unknown id, shows the plain download icon. Callers change state through putCourseStatus,
 * putProgress and setPlayingId. None of these notify the adapter, so a rebind must follow before
 * the row shows the change.
 */
package com.lansano.app.android.huijiayi.ui.buy;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.DoctorSaid;

import java.util.Map;

class BuyedAdapter extends BaseQuickAdapter<DoctorSaid, BaseViewHolder> {
    /**
     * Course id to download status. Ids with no entry are read as 0.
     */
    private Map<String, Integer> courseStatusMap = new android.support.v4.util.ArrayMap<>();
    /**
     * Course id to the progress text shown while a course is downloading. Ids with no entry show
     * "0%".
     */
    private Map<String, String> progressMap = new android.support.v4.util.ArrayMap<>();
    /**
     * Id of the course whose play button shows the playing icon. It is compared with each row's
     * course id.
     */
    private String playingId;

    BuyedAdapter() {
        super(R.layout.item_buyed);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoctorSaid item) {
        bindHolder(helper, item);
    }


    protected void bindHolder(BaseViewHolder holder, DoctorSaid item) {
        int status;
        String courseId = item.mCourseId;
        // putCourseStatus only stores int values, so after containsKey the get cannot return null.
        // The check keeps unknown ids from unboxing null.
        if (courseStatusMap.containsKey(courseId)) {
            status = courseStatusMap.get(courseId);
        } else {
            status = 0;
        }

        boolean downloading = status == 1;
        ImageButton downloadButton = holder.getView(R.id.item_buyed_button_download);
        // INVISIBLE rather than GONE, so the hidden button still holds its place and the row
        // layout does not shift.
        if (downloading) {
            downloadButton.setVisibility(View.INVISIBLE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            if (status == 3) {
                downloadButton.setImageResource(R.mipmap.ic_downloaded);
            } else {
                downloadButton.setImageResource(R.mipmap.ic_download);
            }
        }

        // The progress text is visible only while the status is 1. The three click registrations
        // send taps on play, progress and download to the host's child-click listener.
        holder.setText(R.id.item_buyed_text_title, item.mSubject)
                .setText(R.id.item_buyed_text_progress,
                        progressMap.containsKey(courseId) ? progressMap.get(courseId) : "0%")
                .setVisible(R.id.item_buyed_text_progress, downloading)
                .setImageResource(R.id.item_buyed_button_play,
                        TextUtils.equals(playingId, courseId)
                                ? R.mipmap.ic_playing
                                : R.mipmap.ic_paused)
                .addOnClickListener(R.id.item_buyed_button_play)
                .addOnClickListener(R.id.item_buyed_text_progress)
                .addOnClickListener(R.id.item_buyed_button_download);
    }

    String getPlayingId() {
        return playingId;
    }

    void setPlayingId(String playingId) {
        this.playingId = playingId;
    }

    /**
     * Returns the field itself, so callers see and change the live map.
     */
    Map<String, Integer> getCourseStatusMap() {
        return courseStatusMap;
    }

    void putCourseStatus(String courseId, int status) {
        courseStatusMap.put(courseId, status);
    }

    void putProgress(String courseId, String progress) {
        progressMap.put(courseId, progress);
    }
}
