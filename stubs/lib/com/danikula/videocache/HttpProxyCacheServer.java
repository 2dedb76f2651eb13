/*
 * Replacement for AndroidVideoCache 2.7.1's HttpProxyCacheServer (the registry does not serve it):
 * no local caching proxy; getProxyUrl hands back the URL itself, which the player streams directly.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
