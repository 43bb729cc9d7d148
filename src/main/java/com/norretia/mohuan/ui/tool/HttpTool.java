/*
 * Fetches the launch image from a URL on a new thread and saves it as a PNG file for the launch
 * screen. The file's name is recorded in AppConfig once the file is written. The name is the MD5
 * of the URL, so two downloads of the same URL write the same file. The caller gets no result or
 * callback; a failure is only logged.
 */
package com.norretia.mohuan.ui.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.selderex.library.common.AppConfig;
import com.sellevan.library.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 启动广告图片下载
 */
public class HttpTool {

    private static final String TAG = "HttpTool";

    /**
     * Downloads the launch image in the background and saves it as
     * &lt;SD root&gt;/Boohee/&lt;MD5 of the url&gt;.png, where AdActivity reads it. The MD5 is stored
     * with AppConfig.setADurl only once the file is written, so AdActivity never names a missing
     * file. A reply that is not an image is not stored.
     */
    public static void downloadLaunchImage(Context context, final String url) {
        // The thread keeps the application context, not the caller's, so a finished Activity is
        // not held while the download runs.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read each time out after 10 seconds; a timeout throws and ends
                    // in the catch below with nothing saved.
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(10 * 1000);
                    connection.setDoInput(true);
                    is = connection.getInputStream();
                    // decodeStream gives null for a body that is not a decodable image, and the
                    // check happens before any folder or file is touched.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    if (bitmap == null) {
                        Log.e(TAG, "Not an image: " + url);
                        return;
                    }
                    // The MD5 of the URL is both the file name and the value stored in AppConfig,
                    // so the reader can rebuild the path from it.
                    String md5Url = MD5Util.encodeByMD5(url);
                    File cacheDir = new File(Environment.getExternalStorageDirectory(), "Boohee");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    os = new FileOutputStream(new File(cacheDir, md5Url + ".png"));
                    // The picture is re-encoded as PNG; the quality value 100 has no effect on
                    // lossless PNG.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.flush();
                    // This runs only after compress and flush succeed, so an exception earlier
                    // leaves the previous AppConfig value in place.
                    AppConfig.setADurl(appContext, md5Url);
                } catch (Exception e) {
                    Log.e(TAG, "Download launch image error: " + e.getMessage());
                } finally {
                    // Close errors are swallowed; disconnect sits outside this try, so it runs
                    // even when a close throws.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                    } catch (Exception e) {
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
