package com.sellevan.library.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 图片裁剪
 */
public class ImageUtil {

    /**
     * Starts the system crop (square) on the image; the result comes back to onActivityResult with
     * requestCode. Returns the file the cropped image is written to.
     */
    public static File cropImage(Activity activity, Uri uri, int requestCode) {
        return cropImage(activity, 0, uri, requestCode);
    }

    /**
     * As above, with an output of outputSize x outputSize pixels.
     */
    public static File cropImage(Activity activity, int outputSize, Uri uri, int requestCode) {
        File file = BitmapUtil.getBitmapSaveFileName();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        if (outputSize > 0) {
            intent.putExtra("outputX", outputSize);
            intent.putExtra("outputY", outputSize);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return file;
    }
}
