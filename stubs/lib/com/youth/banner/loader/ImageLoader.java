/*
 * Replacement for Banner 1.4.10's ImageLoader: the app's subclass loads one banner image (path = an
 * entry of Banner.setImages) into the view that createImageView made.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, View imageView);

    public View createImageView(Context context) {
        return new ImageView(context);
    }
}
