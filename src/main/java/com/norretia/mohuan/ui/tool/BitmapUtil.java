/*
 * Static helpers that draw a WebView into a bitmap, optionally downsample a bitmap, and save it as
 * a PNG named by time in a folder under DCIM. The three-argument saveBitmapToFile turns the bitmap
 * into JPEG bytes, decodes them again at the sample size from calculateInSampleSize, recycles the
 * input and hands the result to the one-argument form. The one-argument form writes the PNG and
 * recycles that bitmap, so callers must not use a bitmap after passing it in.
 */
package com.norretia.mohuan.ui.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.webkit.WebView;

import com.sellevan.library.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class  BitmapUtil {


    public static Bitmap viewTiImage(Context ctx, WebView viewToBeConverted) {

        final int more_height = 2000;
        Bitmap b = null;
        // The bitmap is the view's width by its content height plus 2000 extra pixels.
        int height = viewToBeConverted.getContentHeight() + more_height;
        b = Bitmap.createBitmap(viewToBeConverted.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        viewToBeConverted.draw(c);
        try {

            int scrollY = viewToBeConverted.getScrollY();
            // When the view is scrolled, the top scrollY rows are cut off. For example, height
            // 3000 with scrollY 500 keeps 2500 rows from y = 500. If the crop throws, the
            // uncropped bitmap is returned.
            if (scrollY > 0)
                b = Bitmap.createBitmap(b, 0, scrollY, viewToBeConverted.getWidth(), height - scrollY);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return b;
    }

    /**
     * <ul>
     * 功能描述:压缩并保存图片
     * </ul>
     *
     * @param bitmap
     * @param requestWidth
     * @param requestHeight
     * @return
     */
    public static String saveBitmapToFile(Bitmap bitmap, int requestWidth, int requestHeight) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The bitmap goes through JPEG at quality 100 so BitmapFactory can decode it again with
        // inSampleSize; JPEG drops any alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        byte[] dstBytes = os.toByteArray();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(bitmap, requestWidth, requestHeight);
        Bitmap bitmapTemp = BitmapFactory.decodeByteArray(dstBytes, 0, dstBytes.length, options);
        // The input is recycled here, so the caller's bitmap is no longer usable.
        bitmap.recycle();
        return saveBitmapToFile(bitmapTemp);
    }

    /**
     * <ul>
     * 功能描述:压缩并保存图片
     * </ul>
     *
     * @param bitmap
     * @return
     */
    public static String saveBitmapToFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The path is returned even if writing fails, because the exception is caught and only
        // printed.
        File file = getBitmapSaveFileName();
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                // 将缓存数据写入文件
                fos.flush();
                // Recycled only after compress and flush succeed.
                bitmap.recycle();
            } finally {
                if (null != fos) {
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    public static File getBitmapSaveFileName() {
        // The name is the current time to the second, so two saves in the same second share a name
        // and the later one deletes the earlier file.
        String filename = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".png";
        String rootPath = FileUtil.getPhonePathRoot() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "sellevan" + File.separator;
        File filePath = new File(rootPath);
        filePath.mkdirs();
        File file = new File(filePath.getPath() + "/" + filename);
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * <ul>
     * 功能描述:计算图片的缩放大小
     * </ul>
     *
     * @param bitmap
     * @param reqWidth
     * @param reqHeight
     * @return int
     */
    public static int calculateInSampleSize(Bitmap bitmap, int reqWidth, int reqHeight) {
        // 原始图片的宽高
        final int height = bitmap.getHeight();
        final int width = bitmap.getWidth();
        int inSampleSize = 1;

        // A zero width or height means no downsampling, which also avoids dividing by zero.
        if (reqWidth == 0 || reqHeight == 0) {
            return 1;
        }

        // Example: 2000x1000 with a 500x500 request gives heightRatio 2 and widthRatio 4. The
        // smaller, 2, is chosen, so decoding yields about 1000x500, with both sides at least the
        // request. BitmapFactory rounds the sample size down to a power of two.
        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

}
