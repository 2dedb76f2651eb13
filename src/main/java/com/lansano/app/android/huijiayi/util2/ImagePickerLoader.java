package com.lansano.app.android.huijiayi.util2;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.l;
import com.bumptech.glide.load.b.c_2;
import com.lzy.imagepicker.c.a_2;
import com.lansano.app.android.huijiayi.R;

import java.io.File;

public class ImagePickerLoader implements a_2 {
    @Override
    public void a(Activity activity, String path, ImageView imageView, int width, int height) {
        l.a(activity)
                .a(Uri.fromFile(new File(path)))
                .j(R.mipmap.default_image)
                .d(R.mipmap.default_image)
                .a(c_2.ALL)
                .a(imageView);

    }

    @Override
    public void a() {

    }
}
