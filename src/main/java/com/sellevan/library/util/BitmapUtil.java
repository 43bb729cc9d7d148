/*
 * Turns a WebView into a bitmap and writes bitmaps as PNG files under DCIM/sellevan in the root
 * that FileUtil.getPhonePathRoot picks. The sized save compresses the bitmap to JPEG in memory. It
 * then decodes it back with a sample size from calculateInSampleSize, recycles the input and hands
 * the smaller copy to the plain save, which names the file with getBitmapSaveFileName. The sized
 * save always recycles its input and the plain save recycles after a write that did not throw, so
 * callers should not draw a bitmap after passing it in.
 */
package com.sellevan.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/***
 * 图片处理
 */
public class BitmapUtil {

    /**
     * 设置 WebView 转图片
     */
    public static Bitmap viewTiImage(Context context,WebView viewToBeConverted) {

        // The bitmap is 2000 pixels taller than the page content height, so a content height of
        // 1500 gives 3500 rows.
        int height = 2000 + viewToBeConverted.getContentHeight();

        Bitmap returnedBitmap = Bitmap.createBitmap(viewToBeConverted.getWidth(), height,
                Bitmap.Config.ARGB_8888);
        viewToBeConverted.draw(new Canvas(returnedBitmap));
        try {
            int top = viewToBeConverted.getScrollY();
            if(top>0){
                // Drops the rows scrolled off above scrollY: with height 3500 and scrollY 400 the
                // result keeps rows 400 to 3499, 3100 tall. If scrollY reaches the height the crop
                // throws, and the uncropped bitmap is returned.
                returnedBitmap = Bitmap.createBitmap(returnedBitmap,
                        0, top, viewToBeConverted.getWidth(), height - top);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return returnedBitmap;
    }



    public static String saveBitmapToFile(Bitmap bitmap, int reqWidth, int reqHeight) {
        String filePath = null;
        if (bitmap==null) {
            return filePath;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The quality 100 JPEG round trip through memory lets BitmapFactory decode a subsampled
        // copy, and the input is recycled right after.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(bitmap, reqWidth, reqHeight);
        Bitmap bitmapTemp = BitmapFactory.decodeByteArray(bytes,0,bytes.length,options);
        bitmap.recycle(); //回收内存

        filePath = saveBitmapToFile(bitmapTemp);

        return filePath;
    }


    /**
     * 保存图片 保存到SD卡
     */
    public static String saveBitmapToFile(Bitmap bitmap) {
        String filePath = null;
        if (bitmap==null)
            return filePath;

        File file = getBitmapSaveFileName();  //设置文件存放地址
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            //如果文件输出流不为空，则关闭输出流
            if(fos != null){
                try{
                    fos.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        // The path is returned whether or not the write succeeded, since exceptions are only
        // printed.
        filePath = file.getPath();
        return filePath;
    }


    /**
     * 获得保存图片文件名
     */
    public static File getBitmapSaveFileName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String curDate = sdf.format(new Date());
        String fileName = curDate + ".png";
        String dirPath = FileUtil.getPhonePathRoot() + File.separator+"DCIM"+ File.separator +"sellevan" +File.separator;
        File filePath = new File(dirPath);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        File f = new File(filePath.getPath() + "/" + fileName);
        // Names have one-second resolution, so a second save within the same second deletes and
        // replaces the first file.
        if (f.exists()) {
            f.delete();
        }
        return f;
    }

    public static int calculateInSampleSize(Bitmap mBitmap, int reqWidth, int reqHeight) {
        final int height = mBitmap.getHeight();
        final int width = mBitmap.getWidth();
        int inSampleSize = 1;
        if (reqWidth==0 || reqHeight==0){
            inSampleSize = 1;
        }else if (height > reqHeight || width > reqWidth) {

            // Picks the smaller rounded ratio: a bitmap 1000 wide and 3000 high against 500 by 600
            // gives width ratio 2 and height ratio 5, so 2. A request of 0 on either side, or a
            // bitmap already within bounds, gives 1.
            final int heightRatio = Math.round((float)height / (float)reqHeight);
            final int widthRatio = Math.round((float)width / (float)reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
