package cn.com.alderio.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Image loading through Glide, into a view or into a bitmap target.
 */
public class Images {

    public static void load(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /**
     * The drawable shows while the image loads and stays if the load fails.
     */
    public static void load(Context context, String url, ImageView view, @DrawableRes int error) {
        Glide.with(context).load(url).placeholder(error).error(error).into(view);
    }

    public static void load(Context context, Uri uri, ImageView view) {
        Glide.with(context).load(uri).into(view);
    }

    /**
     * The target gets onResourceReady with the bitmap at its own size, or onLoadFailed.
     */
    public static void loadAsBitmap(Context context, String url, SimpleTarget<Bitmap> target) {
        Glide.with(context).load(url).asBitmap().into(target);
    }
}
