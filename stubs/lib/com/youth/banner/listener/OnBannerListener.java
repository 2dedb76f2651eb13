/*
 * Replacement for Banner 1.4.10's OnBannerListener (the registry does not serve the library): told
 * the index of the image tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
