/*
 * Callback contract for a download: preparation, percent progress, completion with a result and an
 * error message, and a cancel query.
 */
package com.norretia.mohuan.ui.tool;

public interface DownloadListener {
    public void onPreare();

    public void onChangeProgress(int progress);

    public void onCompleted(boolean result, String errorMsg);

    /**
     * 下载是否取消
     *
     * @return
     */
    public boolean onCancel();
}
