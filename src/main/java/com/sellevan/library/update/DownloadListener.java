/*
 * Callbacks a DownloadTask uses to report setup, progress and outcome, and to ask whether to stop.
 */
package com.sellevan.library.update;

/**
 * 文件下载回调处理
 *
 */

public interface DownloadListener {

    void onPreare();

    void onChangeProgress(int progressNum);

    void onCompleted(boolean success, String errorMsg);

    boolean onCancel();

}
