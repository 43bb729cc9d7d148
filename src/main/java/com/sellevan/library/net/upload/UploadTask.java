/*
 * Wraps a TRequest in an AsyncTask. Callers add files, parameters and headers, set an
 * OnUploadListener, then call execute; doInBackground passes the request to THttpURLConnection
 * with this task registered as its upload listener. onStart and onProgress store their values in
 * fields and post messages to mHandler, which relays them to the caller's listener. onFinish only
 * stores status and result until onPostExecute delivers them.
 */
package com.sellevan.library.net.upload;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.sellevan.library.util.AsyncTaskUtil;

import java.io.File;
import java.util.Map;

/**
 *   带进度条的文件上传工具类,开启异步任务并提供回调函数
 *
 *   使用回调接口实现文件上传的一些接口函数
 *
 *   提供了开始上传、上传中、上传完成的一些回调函数
 *
 *
 */

public class UploadTask extends AsyncTask<Integer, Integer, String> implements OnUploadListener{

    private THttpURLConnection http;
    private TRequest<String> tRequest;//请求服务器的url、请求的普通参数、请求的文件参数、请求的请求头等
    /**
     * Latest progress, written by onProgress and read when a handler message runs, so the handler
     * sees whatever values are current then, not those of the moment it was posted.
     */
    private int curIndex;
    private int fileTotal;
    private long curSize;
    private long curTotalSize;
    /**
     * Set by onFinish and read by onPostExecute; they stay 0 and null if onFinish is never called.
     */
    private int statusCode;
    private String result;
    private long fileTotalSize;

    private OnUploadListener onUploadListener;

    /**
     * 使用Hander解决子线程去更新UI界面
     */
    private Handler mHandler = new Handler() {
        @Override
            public void handleMessage(Message msg) {
                // Messages 0 and 1 relay progress from the fields and 2 relays onStart; any other
                // code is ignored.
                switch (msg.what){
                    case 0:
                    case 1:
                        if(onUploadListener!=null){
                            onUploadListener.onProgress(curIndex,fileTotal,curSize,curTotalSize);
                        }
                        break;
                    case 2:
                        if(onUploadListener!=null){
                            onUploadListener.onStart();
                        }
                        break;
                }
        }
    };



    /**
     * 上传构造函数
     * @param url 请求url地址
     */
    public UploadTask(String url) {
        tRequest = new TRequest<>(url);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Integer... params) {
        http = new THttpURLConnection();
        http.setOnUploadListener(this);
        // The AsyncTask result is always null; status and message reach onPostExecute only through
        // the fields onFinish sets.
        http.executeHttp(tRequest);
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if(onUploadListener!=null){
            onUploadListener.onProgress(curIndex,fileTotal,curSize,curTotalSize);
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if(onUploadListener!=null){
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
    public void onFinish(int statusCode, final String resultMsg) {
        this.statusCode = statusCode;
        this.result = resultMsg;

    }


    public void execute(){
        // Hands the task to AsyncTaskUtil instead of calling AsyncTask.execute; an AsyncTask runs
        // only once, so each upload needs a new UploadTask.
        AsyncTaskUtil.execute(this);
    }


    /**
     * 添加上传的文件参数file
     * @param key
     * @param file
     */
    public void addParamFile(String key,File file){
        // A missing file is only logged and left out, so execute still runs without it.
        try {
            tRequest.addParamFile(key, file);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 添加头部信息
     * @param key
     * @param value
     */
    public void addHeader(String key,String value){
        tRequest.addHeader(key,value);
    }


    /**
     * 添加上传的参数
     * @param key
     * @param value
     */
    public void addParamBody(String key, String value) {
        tRequest.addParamBody(key, value);
    }

    /**
     * 获取请求参数
     * @return
     */
    public Map<String, String> getParamBody() {
        return tRequest.getParamsBodyMap();
    }


    /**
     * 设置上传监听
     * @param onUploadListener
     */
    public void setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }
}
