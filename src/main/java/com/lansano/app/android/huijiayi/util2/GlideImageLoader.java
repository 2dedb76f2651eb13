/*
 * Adapts the banner library's ImageLoader to Glide, so banner images load from any source Glide
 * accepts, with bg_window as placeholder and error image and full disk caching.
 */
package com.lansano.app.android.huijiayi.util2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lansano.app.android.huijiayi.R;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader{

    @Override
    public void displayImage(Context context, Object path, View imageView) {

        // The cast requires the banner to pass an ImageView; any other View type throws
        // ClassCastException.
        loadImage(context, path, (ImageView) imageView);
    }
    public void loadImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path)
                .error(R.color.bg_window)
                .placeholder(R.color.bg_window)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
}
