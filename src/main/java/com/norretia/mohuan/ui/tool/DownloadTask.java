/*
 * Downloads a file from a URL to a local path on a background thread and reports each stage to a
 * DownloadListener. onPreExecute checks storage with AppUtil.checkSDCard, then creates the save
 * directory and calls onPreare, or cancels the task. doInBackground streams the response into
 * apkPath and publishes a percentage after each chunk. onPostExecute turns the integer result into
 * a single onCompleted call. The connection field is shared with onCancelled, which disconnects
 * it.
 */
package com.norretia.mohuan.ui.tool;

import android.content.Context;
import android.os.AsyncTask;

import com.sellevan.library.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<Void, Integer, Integer> {
    public static final int SUCCESS = 1;
    public static final int FAIL = 0;

    private Context mContext;
    private DownloadListener downloadListener;

    private String saveDir;
    private String apkPath;

    /**
     * Held as a field so that onCancelled, running on the UI thread, can disconnect the request
     * opened in doInBackground.
     */
    private HttpURLConnection connection;

    private String apkUrl = "";

    public DownloadTask(Context context, DownloadListener downloadListener, String saveDir,
                        String apkPath, String updateUrl) {
        this.mContext = context;
        this.downloadListener = downloadListener;
        this.saveDir = saveDir;
        this.apkPath = apkPath;
        this.apkUrl = updateUrl;
    }

    /**
     * mkdirs also creates any missing parent directories; its boolean result is ignored.
     */
    private void mkApkSaveDir() {
        File savedir = new File(saveDir);
        if (!savedir.exists()) {
            savedir.mkdirs();
        }
    }

    @Override
    protected void onPreExecute() {
        if (AppUtil.checkSDCard()) {
            mkApkSaveDir();
            downloadListener.onPreare();
        } else {
            this.cancel(true);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            URL url = new URL(apkUrl);
            connection = (HttpURLConnection) url.openConnection();
            is = connection.getInputStream();
            os = new FileOutputStream(apkPath);
            int total = connection.getContentLength();
            int totalRead = 0;
            byte buffer[] = new byte[1024];
            int read;
            // The listener's cancel flag is checked before every read, so a cancel takes effect at
            // the next 1 KB chunk boundary.
            while (!downloadListener.onCancel() && (read = is.read(buffer)) != -1) {
                totalRead += read;
                // Progress is a whole percent of the reported content length, e.g. 1024 bytes read
                // of 4096 gives (1024 / 4096f) * 100 = 25.
                Integer process = (int) ((totalRead / (float) total) * 100);
                publishProgress(process);
                os.write(buffer, 0, read);
            }
            os.flush();
            // A download cancelled partway leaves a truncated file, so it is no success.
            return downloadListener.onCancel() ? FAIL : SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            return FAIL;
        } finally {
            // This runs after a success, a failure or an early return alike.
            try {
                if (os != null)
                    os.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... process) {
        downloadListener.onChangeProgress(process[0]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Only the two constants are produced by doInBackground, so one of these branches runs.
        if (result == SUCCESS) {
            downloadListener.onCompleted(true, null);
        } else if (result == FAIL) {
            downloadListener.onCompleted(false, "下载失败！请稍后重试");
        }
    }

    @Override
    protected void onCancelled() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

}
