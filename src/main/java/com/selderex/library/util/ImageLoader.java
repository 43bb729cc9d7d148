/*
 * Static helpers that load an image from a URL string, resource id or file into a view with Glide.
 * Each builds a request bound to the given context, sets an error drawable for failed loads,
 * caches with DiskCacheStrategy.ALL (both source and transformed results) and targets the view.
 * The overloads differ only in source type, fallback drawable and whether a circle-crop
 * transformation is applied.
 */
package com.selderex.library.util;

import android.content.Context;
import android.widget.ImageView;

import com.sellevan.library.glide.tf.CropCircleTransformation;
import com.sellevan.widget.iv.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selderex.library.R;

import java.io.File;

/**
 * 加载图片
 */
public class ImageLoader {

    /**
     * Round head loaded from a URL into a plain ImageView: the bitmap itself is cropped to a
     * circle, and touxiang is shown on error.
     */
    public static void loadCircleHead(Context context, String url, ImageView view) {
        Glide.with(context).load(url)
                .bitmapTransform(new CropCircleTransformation(context))
                .error(R.drawable.touxiang)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }
    /**
     * Same circle crop and error drawable as the URL version, but the source is a local resource
     * id.
     */
    public static void loadCircleHead(Context context, int sourceID, ImageView view) {
        Glide.with(context).load(sourceID)
                .bitmapTransform(new CropCircleTransformation(context))
                .error(R.drawable.touxiang)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    /**
     * No transformation is applied here; the target is a CircleImageView, and touxiang is shown if
     * the load fails.
     */
    public static void loadCircleUserHead(Context context, String url, CircleImageView view) {
        Glide.with(context).load(url)
                .error(R.drawable.touxiang)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    public static void loadCircleUserHead(Context context, File file, CircleImageView view) {
        Glide.with(context).load(file)
                .error(R.drawable.touxiang)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    /**
     * Store avatar with default_store_head as the error image and no crop; the File overload below
     * matches it.
     */
    public static void loadStoreHead(Context context, String url, ImageView view) {
        Glide.with(context).load(url)
                .error(R.drawable.default_store_head)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    public static void loadStoreHead(Context context, File file, ImageView view) {
        Glide.with(context).load(file)
                .error(R.drawable.default_store_head)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    /**
     * Uses share_default_image as the error image when the file cannot be loaded.
     */
    public static void loadStoreShare(Context context, File file, ImageView view) {
        Glide.with(context).load(file)
                .error(R.drawable.share_default_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    /**
     * The only loader that also sets a placeholder, so moren shows while loading as well as on
     * failure.
     */
    public static void loadSkincare(Context context, String url, ImageView view) {
        Glide.with(context).load(url)
                .placeholder(R.mipmap.moren)
                .error(R.mipmap.moren)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    /**
     * The File and String overloads share feedback_erro as the error image.
     */
    public static void loadFeedBack(Context context, File file, ImageView view) {
        Glide.with(context).load(file)
                .error(R.drawable.feedback_erro)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    public static void loadFeedBack(Context context, String file, ImageView view) {
        Glide.with(context).load(file)
                .error(R.drawable.feedback_erro)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    /**
     * Loads a resource id without a crop, using the feedback error image.
     */
    public static void loadPictrue(Context context, int sourceID, ImageView view) {
        Glide.with(context).load(sourceID)
                .error(R.drawable.feedback_erro)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }
}
