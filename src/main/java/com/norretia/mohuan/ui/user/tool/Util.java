package com.norretia.mohuan.ui.user.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Helpers of the QQ and WeChat sign-in and share flows.
 */
public class Util {

    /**
     * Closes the waiting dialog of a QQ request. This app shows its own HUD (SVProgress) while a
     * QQ login runs and its callers dismiss that themselves, so there is nothing left open here.
     */
    public static void dismissDialog() {
    }

    /**
     * Decodes the picture at path into a thumbnail of about width x height pixels. With crop the
     * picture covers the box and its middle is cut out to exactly that size; without it the
     * picture fits inside the box, keeping its proportions. Returns null when nothing can be
     * decoded.
     */
    public static Bitmap extractThumbNail(final String path, final int height, final int width, final boolean crop) {
        if (path == null || height <= 0 || width <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sourceWidth = options.outWidth;
        int sourceHeight = options.outHeight;
        double scaleX = sourceWidth * 1.0 / width;
        double scaleY = sourceHeight * 1.0 / height;
        double scale = crop ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
        options.inSampleSize = Math.max(1, (int) scale);
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        int newWidth = Math.max(1, (int) Math.round(sourceWidth / scale));
        int newHeight = Math.max(1, (int) Math.round(sourceHeight / scale));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, newWidth, newHeight, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        if (!crop) {
            return scaled;
        }
        int cropWidth = Math.min(width, scaled.getWidth());
        int cropHeight = Math.min(height, scaled.getHeight());
        Bitmap cropped = Bitmap.createBitmap(scaled, (scaled.getWidth() - cropWidth) / 2,
                (scaled.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        if (cropped != scaled) {
            scaled.recycle();
        }
        return cropped;
    }
}
