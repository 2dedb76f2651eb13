/*
 * Shows a single image full screen on black, taken from either a drawable resource id or a path.
 * The path may be a local file or a URL starting with "http". The id and path come from saved
 * state when there is any, and otherwise from the intent extras that the two start methods set. An
 * empty path selects a PhotoView built in code that shows the resource; otherwise the layout is
 * inflated and Glide loads the path while a progress wheel spins. Tapping the image or the
 * background, or pressing back, closes the screen with a fade, and onResume/onPause report the
 * session to the Umeng analytics agent.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.lansano.app.android.huijiayi.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 预览一张照片
 */

public class OnePhotoPreviewActivity extends AppCompatActivity {
    /**
     * Used as both intent extra keys and saved-state keys, so onCreate reads the same names from
     * either source.
     */
    private static final String EXTRA_RES_ID = "res_id";
    private static final String EXTRA_PATH = "path";

    private int resId;
    private String path;

    /**
     * The context must be an Activity: the cast used for the fade transition throws
     * ClassCastException for any other Context.
     */
    public static void startWithResId(Context context, int resId) {
        Intent intent = new Intent(context, OnePhotoPreviewActivity.class);
        intent.putExtra(EXTRA_RES_ID, resId);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Same Activity requirement as startWithResId; path is either an "http" URL or a local file
     * path.
     */
    public static void startWithPath(Context context, String path) {
        Intent intent = new Intent(context, OnePhotoPreviewActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent, so values written in onSaveInstanceState survive
        // recreation.
        if (savedInstanceState != null) {
            resId = savedInstanceState.getInt(EXTRA_RES_ID);
            path = savedInstanceState.getString(EXTRA_PATH);
        } else {
            // Without the extra, resId is 0; the path-less branch then hands 0 to
            // setImageResource.
            resId = getIntent().getIntExtra(EXTRA_RES_ID, 0);
            path = getIntent().getStringExtra(EXTRA_PATH);
        }

        // A null or empty path selects the resource mode; resId is ignored whenever path has text.
        if (TextUtils.isEmpty(path)) {
            PhotoView photoView = new PhotoView(this);
            photoView.setBackgroundResource(android.R.color.black);
            photoView.setOnViewTapListener(new TapToFinishListener());
            photoView.setImageResource(resId);
            setContentView(photoView);
        } else {
            setContentView(R.layout.activity_one_photo_preview);
            // The background handles taps outside the image, and the PhotoView handles taps on the
            // image itself.
            ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.one_photo_preview_constraint);
            constraintLayout.setBackgroundResource(android.R.color.black);
            constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithAnimation();
                }
            });
            PhotoView photoView = (PhotoView) findViewById(R.id.one_photo_preview_image);
            photoView.setOnViewTapListener(new TapToFinishListener());

            final ProgressWheel progress = (ProgressWheel) findViewById(R.id.one_photo_preview_progress);

            Glide.with(this).load(path.startsWith("http") ? path : "file://" + path)
                    .error(R.drawable.icon_error)
                    .placeholder(R.mipmap.icon_loading)
                    .dontAnimate()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Returning false lets Glide continue its normal handling, showing
                        // icon_error here; the progress wheel is hidden in both callbacks.
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(photoView);
        }
    }

    private class TapToFinishListener implements PhotoViewAttacher.OnViewTapListener {
        @Override
        public void onViewTap(View view, float x, float y) {
            finishWithAnimation();
        }
    }

    /**
     * overridePendingTransition comes right after finish so the exit uses a fade rather than the
     * default animation.
     */
    private void finishWithAnimation() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session start, paired with onPause.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the keys that onCreate reads when it is recreated.
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_RES_ID, resId);
        outState.putString(EXTRA_PATH, path);
    }
}
