/*
 * Stand-in for Umeng Share 6.x's SHARE_MEDIA (the registry does not serve Umeng Share): the
 * platforms the app shares to and signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
