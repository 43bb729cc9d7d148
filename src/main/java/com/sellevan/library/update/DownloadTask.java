/*
 * Downloads a file from a URL to a local path on an AsyncTask background thread and reports
 * through a DownloadListener. onPreExecute checks storage, creates the save directory and calls
 * onPreare, or cancels the task; doInBackground streams the body to disk while publishing
 * percentages; onPostExecute maps the SUCCESS or FAIL result to onCompleted. Cancellation
 * disconnects the shared connection.
 */
package com.sellevan.library.update;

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

    /**
     * Result codes returned by doInBackground and matched in onPostExecute.
     */
    public static final int SUCCESS = 1; // 下载成功
    public static final int FAIL = 0; // 下载失败

    private DownloadListener downloadListener;

    private String apkPath;
    private String saveDir;
    private String apkUrl = "";
    private Context mContext;

    /**
     * Kept in a field so onCancelled, on the UI thread, can disconnect it.
     */
    private HttpURLConnection connection;

    public DownloadTask(Context context, DownloadListener downloadListener, String saveDir, String apkPath, String updateUrl) {
        this.mContext = context;
        this.downloadListener = downloadListener;
        this.saveDir = saveDir;
        this.apkPath = apkPath;
        this.apkUrl = updateUrl;
    }

    // 创建文件夹
    private void mkApkSaveDir() {
        File vF = new File(saveDir);
        if (!vF.exists()) {
            vF.mkdirs();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (AppUtil.checkSDCard()) {
            // 创建文件夹
            mkApkSaveDir();
            downloadListener.onPreare();
        } else {
            // Cancelling here means AsyncTask calls onCancelled instead of onPostExecute, so the
            // listener gets no onCompleted callback.
            cancel(true);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(apkUrl);
            connection = (HttpURLConnection) url.openConnection();
            is = connection.getInputStream();
            fos = new FileOutputStream(apkPath);

            // 获取文件大小
            int fileSize = connection.getContentLength();
            int downSize = 0; // 下载大小
            byte buffer[] = new byte[1024];
            int len; // 读取到的数据长度

            // onCancel is checked before each read, so a listener returning true stops the loop at
            // a buffer boundary.
            while (!downloadListener.onCancel() && (len = is.read(buffer)) != -1) {
                downSize += len;
                // 下载进度
                int progress = (int) (((float) downSize / fileSize) * 100);
                // Delivered to onProgressUpdate on the UI thread, one call per buffer read.
                publishProgress(progress);
                fos.write(buffer, 0, len);
            }
            fos.flush();
            return SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return FAIL;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Each publishProgress call passes a single value, so values[0] is the only entry.
        int progress = values[0];
        downloadListener.onChangeProgress(progress);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // result is unboxed for the comparison; SUCCESS and FAIL are the only values
        // doInBackground returns.
        if (result == SUCCESS) {
            downloadListener.onCompleted(true, null);
        } else if (result == FAIL) {
            downloadListener.onCompleted(false, "下载失败！请稍后重试");
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Disconnecting aborts a running transfer; the field is null if cancellation came before
        // the connection was opened.
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

}
