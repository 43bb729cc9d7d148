/*
 * Shows download progress in a non-cancelable dialog and, when the download ends, either hands the
 * saved file to AppUtil.installApk or shows the error text as a toast. DownloadTask drives it in
 * order: onPreare builds the dialog, onChangeProgress updates its bar and label, and onCompleted
 * dismisses it.
 */
package com.sellevan.library.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevan.library.R;
import com.sellevan.library.util.AppUtil;

/**
 * 下载回调处理
 *
 */

public class APKDownloadListener implements DownloadListener {

    private LayoutInflater inflater;
    private AlertDialog progressDialog;
    private TextView txtProgress;
    private ProgressBar progressBar;
    private Context mContext;
    private String apkPath;

    /**
     * Returned by onCancel, which DownloadTask polls before every buffer read.
     */
    private Boolean isCancle = false; // 是否取消下载

    public APKDownloadListener(Context context, String apkPath) {
        this.mContext = context;
        this.apkPath = apkPath;
    }

    @SuppressLint("InflateParams")
    private void initView() {
        inflater = LayoutInflater.from(mContext);
        // Inflated with a null parent because the view is attached by the dialog builder below.
        View vPregress = inflater.inflate(R.layout.dialog_update_app, null);
        txtProgress = (TextView) vPregress.findViewById(R.id.dialog_update_app_tvProgress);
        progressBar = (ProgressBar) vPregress.findViewById(R.id.dialog_update_app_progressbar);
        txtProgress.setText("当前进度:0%");
        progressBar.setProgress(0);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(vPregress);
        progressDialog = builder.create();
        // Back presses and outside taps cannot dismiss it; only onCompleted closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onPreare() {
        initView();
    }

    @Override
    public void onChangeProgress(int progressNum) {
        // Relies on onPreare having run, since these views are created in initView; a value of 50
        // shows "当前进度:50%" and half the bar.
        txtProgress.setText("当前进度:" + progressNum + "%");
        progressBar.setProgress(progressNum);
    }

    @Override
    public void onCompleted(boolean isSusscess, String error) {
        // Guarded because the dialog exists only after onPreare has built it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (isSusscess) {
            // apkPath is the same path DownloadTask wrote to, so installation starts from the
            // freshly saved file.
            AppUtil.installApk(mContext, apkPath);
        } else {
            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCancel() {
        return isCancle;
    }

}
