/*
 * Stand-in for Umeng Share 6.x's ShareAction (the registry does not serve Umeng Share). share()
 * reaches no platform: it tells the callback onStart at once, then onResult on the main thread's next
 * message (a share with no platform, or with neither text nor media, gets onError instead).
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private String text;
    private UMWeb media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        if (listener == null) {
            return;
        }
        listener.onStart(target);
        final boolean complete = target != null && (text != null || media != null);
        UMShareAPI.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (complete) {
                    listener.onResult(target);
                } else {
                    listener.onError(target, new IllegalStateException("nothing to share, or no platform"));
                }
            }
        });
    }
}
