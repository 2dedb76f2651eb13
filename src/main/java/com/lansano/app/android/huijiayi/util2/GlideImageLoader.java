package com.lansano.app.android.huijiayi.util2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.l;
import com.bumptech.glide.load.b.c_2;
import com.lansano.app.android.huijiayi.R;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader{

    @Override
    public void displayImage(Context context, Object path, View imageView) {

        loadImage(context, path, (ImageView) imageView);
    }
    public void loadImage(Context context, Object path, ImageView imageView) {
        l.c(context).a(path)
                .j(R.color.bg_window)
                .d(R.color.bg_window)
                .a(c_2.ALL)
                .a(imageView);
    }
}
