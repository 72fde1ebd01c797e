package com.evrotra.myyj.ui.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide loads into an ImageView.
 */
public class ImageUtils {

    /** Loads the picture at url as it is. */
    public static void glide(Activity activity, String url, ImageView imageView) {
        Glide.with(activity).load(url).into(imageView);
    }

    /** Loads the picture at url cropped to a circle (圆). */
    public static void glideCircle(Activity activity, String url, ImageView imageView) {
        Glide.with(activity).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
