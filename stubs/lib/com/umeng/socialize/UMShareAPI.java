/*
 * Stand-in for Umeng Share 6.x's UMShareAPI (the registry does not serve Umeng Share). isInstall asks
 * the package manager whether the platform's app is installed (WeChat com.tencent.mm, QQ
 * com.tencent.mobileqq, Weibo com.sina.weibo), as on a phone. Authorisation reaches no platform: the
 * listener gets onStart at once and onComplete on the main thread's next message, with a fixed
 * stand-in identity per platform (getPlatformInfo: uid, openid for WeChat and QQ, name,
 * profile_image_url, gender). release() drops the answers not yet delivered.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static final int ACTION_AUTH = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String packageName;
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                packageName = "com.tencent.mm";
                break;
            case QQ:
            case QZONE:
                packageName = "com.tencent.mobileqq";
                break;
            default:
                packageName = "com.sina.weibo";
                break;
        }
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid(platform));
        // Authorisation answers with a made-up token that lasts 7200 seconds, whatever the
        // platform would grant; the real call hands the user to the platform's app or page to sign
        // in.
        data.put("access_token", "standin-token-" + key(platform));
        data.put("expires_in", "7200");
        answer(platform, ACTION_AUTH, data, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_DELETE, new HashMap<String, String>(), listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid(platform));
        if (platform != SHARE_MEDIA.SINA) {
            data.put("openid", "standin-openid-" + key(platform));
        }
        data.put("name", name(platform));
        data.put("profile_image_url", "");
        data.put("gender", "男");
        answer(platform, ACTION_GET_PROFILE, data, listener);
    }

    /**
     * This does nothing here. In Umeng Share, this call passes the activity result back to the
     * platform SDK so that its sign-in and share callbacks can fire.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void release() {
        HANDLER.removeCallbacksAndMessages(null);
    }

    private static void answer(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
                               final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }

    private static String key(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "weixin";
            case QQ:
            case QZONE:
                return "qq";
            default:
                return "weibo";
        }
    }

    private static String uid(SHARE_MEDIA platform) {
        return "standin-uid-" + key(platform);
    }

    private static String name(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "微信用户";
            case QQ:
            case QZONE:
                return "QQ用户";
            default:
                return "微博用户";
        }
    }
}
