package com.selderex.library.upload;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.sellevan.library.net.upload.TRequest;
import com.sellevan.library.net.upload.THttpURLConnection;
import com.sellevan.library.util.AsyncTaskUtil;

import java.io.File;
import java.util.Map;

/**
 * 多文件上传
 */
public class UploadTask extends AsyncTask<Integer, Integer, String> implements OnUploadListener {
    /**
     * Progress and finish events from the connection arrive here first and are then passed on to
     * this listener.
     */
    private OnUploadListener onUploadListener;
    private TRequest<String> tRequest;

    private THttpURLConnection http;
    private int curIndex;   //当前文件是第几个
    private int fileTotal;  //文件总数
    private long curSize;   //当前文件已经上传的大小
    private long curTotalSize;//当前文件大小
    private long fileTotalSize;//所有文件大小
    private String result; //上传完后的返回
    private int statusCode;

    /**
     * A Handler built with no Looper argument is bound to the thread that creates the task. That
     * moves onStart and onProgress calls from the worker thread onto that thread. The listener gets
     * the field values current when the message is handled, so several quick progress calls can all
     * report the latest numbers.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 || msg.what == 1) {
                if (onUploadListener != null)
                    onUploadListener.onProgress(curIndex, fileTotal, curSize, curTotalSize);
            } else if (msg.what == 2) {
                if (onUploadListener != null)
                    onUploadListener.onStart();
            }
        }
    };

    public UploadTask(String url) {
        tRequest = new TRequest<String>(url);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(Integer... params) {
        // tRequest is sent as it stands when the task runs, so all bodies, files and headers must
        // be added before execute().
        http = new THttpURLConnection();
        http.setOnUploadListener(this);
        http.executeHttp(tRequest);
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (onUploadListener != null) {
            onUploadListener.onProgress(curIndex, fileTotal, curSize, curTotalSize);
        }
    }

    /**
     * statusCode and result are whatever onFinish stored while the background work ran.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (onUploadListener != null) {
            onUploadListener.onFinish(statusCode, result);
        }
    }

    @Override
    public void onStart() {
        // Called on the worker thread; message 2 hands it to the handler's thread, as progress does.
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public void onProgress(int curIndex, int fileTotal, long curSize, long curTotalSize) {
        this.curIndex = curIndex;
        this.fileTotal = fileTotal;
        this.curSize = curSize;
        this.curTotalSize = curTotalSize;
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onFinish(int statusCode, String result) {
        this.statusCode = statusCode;
        this.result = result;
    }

    public void execute() {
        AsyncTaskUtil.execute(this);
    }

    public void addParamBody(String key, String value) {
        tRequest.addParamBody(key, value);
    }

    public void addParamFile(String name, File file) {
        // Any exception from adding the file is only printed, and the caller is not told.
        try {
            tRequest.addParamFile(name, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addHeader(String key, String value) {
        tRequest.addHeader(key, value);
    }

    public Map<String, String> getParamBody() {
        return tRequest.getParamsBodyMap();
    }
    public void setOnUploadListener(OnUploadListener onUploadListener){
        this.onUploadListener =onUploadListener;
    }
}
