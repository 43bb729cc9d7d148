/*
 * Declares the callbacks an upload reports through: when it starts, its progress per file and
 * overall, and its final status and message.
 */
package com.sellevan.library.net.upload;

/**
 * 上传监听
 *
 */

public interface OnUploadListener {

    public void onStart();

    public void onProgress(int curIndex,int fileTotal, long curSize, long curTotalSize);

    public void onFinish(int statusCode, final String resultMsg);

}
