/*
 * Shows a non-cancelable dialog with a progress bar while an APK downloads, then installs the file
 * at apkPath or shows the error as a toast. onPreare must be called before onChangeProgress,
 * because the text and bar views stay null until initView builds the dialog.
 */
package com.norretia.mohuan.ui.tool;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norretia.mohuan.R;
import com.sellevan.library.util.AppUtil;

public class APKDownloadListener implements DownloadListener {

    private Context mContext;
    private AlertDialog progressDialog;
    private LayoutInflater inflater;
    private TextView txtProgress;
    private ProgressBar progressBar;
    private String apkPath;
    /**
     * Value returned by onCancel; it starts false.
     */
    private Boolean isCancle = false;

    public APKDownloadListener(Context context, String apkPath) {
        mContext = context;
        this.apkPath = apkPath;
    }

    @SuppressLint("InflateParams")
    private void initView() {
        inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.dialog_update_app, null);
        txtProgress = (TextView) dialogView.findViewById(R.id.dialog_update_app_tvProgress);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.dialog_update_app_progressbar);
        txtProgress.setText("当前进度:0%");
        progressBar.setProgress(0);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogView);
        progressDialog = builder.create();
        // The back button cannot dismiss the dialog, so it stays up until onCompleted closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onPreare() {
        initView();
    }

    @Override
    public void onChangeProgress(int progress) {
        // The same number goes to the text and the bar: a progress of 42 shows "当前进度:42%".
        txtProgress.setText("当前进度:" + progress + "%");
        progressBar.setProgress(progress);
    }

    @Override
    public void onCompleted(boolean result, String errorMsg) {
        // The null check lets onCompleted run even if onPreare never built the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // On success, installs the apkPath given to the constructor; on failure, shows errorMsg.
        if (result) {
            AppUtil.installApk(mContext, apkPath);
        } else {
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCancel() {
        return isCancle;
    }
}
