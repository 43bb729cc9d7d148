package com.selderex.library.upload;

/**
 * 上传文件 监听
 */
public interface OnUploadListener extends com.sellevan.library.net.upload.OnUploadListener {
    /**
     * 上传开始
     */
    void onStart();

    /**
     * 上传进行中
     * @param curIndex  当前上传第几个文件
     * @param fileTotal 总共几个文件
     * @param curSize   当前已经上传文件大小
     * @param curTotalSize 当前文件总大小
     */
    void onProgress(int curIndex, int fileTotal,long curSize, long curTotalSize);

    /**
     * 上传完毕
     * @param statusCode 状态码
     * @param result 上传结果
     */
    void onFinish(int statusCode, String result);
}
