/*
 * Checks a server for a newer app version and, if one exists, offers to download and install it.
 * checkUpdate starts a worker thread that fetches JSON from checkURL, parses it into ApkInfo and
 * compares its version with the installed version code; the outcome is posted as one of four codes
 * to a Handler, which on its thread shows a toast or the update dialog. Choosing to download
 * builds an APKDownloadListener and DownloadTask that save the file under saveDir. apkInfo is
 * written by the worker and read by the dialog, which runs only after the CHECK_SUCCESS message.
 */
package com.sellevan.library.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.sellevan.library.util.AppUtil;
import com.selderex.library.util.NetworkUtil;
import com.alibaba.fastjson.JSON;

import java.io.File;

public class UpdateManager {

    /**
     * Message codes sent from the worker thread to handler and switched on in handleMessage.
     */
    private static final int CHECK_FAIL = 0;
    private static final int CHECK_SUCCESS = 1;
    private static final int CHECK_NO_UPGRADE = 2;
    private static final int CHECK_NET_FAIL = 3;

    /**
     * Written on the worker thread and read on the handler thread once CHECK_SUCCESS has been
     * handled.
     */
    private ApkInfo apkInfo;
    private Context mContext;
    private AlertDialog mNoticeDialog;

    private String saveDir;
    private String checkURL;

    public UpdateManager(Context context, String saveDir, String checkURL) {
        mContext = context;
        this.saveDir = saveDir;
        this.checkURL = checkURL;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_SUCCESS: // 提示更新
                    showNoticeDialog();
                    break;
                case CHECK_NO_UPGRADE: // 无需更新
                    Toast.makeText(mContext, "您现在使用的是最新版本，无需更新", Toast.LENGTH_LONG).show();
                    break;
                case CHECK_FAIL: // 数据获取失败
                    Toast.makeText(mContext, "从服务器获取更新数据失败", Toast.LENGTH_LONG).show();
                    break;
                case CHECK_NET_FAIL:
                    Toast.makeText(mContext, "连接服务失败，请检查网络", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    // 检查更新
    public void checkUpdate() {
        // Shown right away on the calling thread, before the check runs in the background.
        Toast.makeText(mContext, "请稍后，正在检查更新...", Toast.LENGTH_LONG).show();
        CheckApkVersionThread vCheckApkVersionWork = new CheckApkVersionThread();
        vCheckApkVersionWork.start();
    }

    // 显示更新对话框，提示用户更新
    private void showNoticeDialog() {
        StringBuffer sb = new StringBuffer();
        sb.append("版本号：" + apkInfo.getVersionShort() + "\n").append("更新日志：\n" + apkInfo.getChangelog());

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("版本更新").setMessage(sb.toString());
        // 更新
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the last segment of the server-given name is kept, so "builds/app.apk"
                // becomes saveDir + "/app.apk".
                String savePath = saveDir + File.separator + new File(apkInfo.getName()).getName();
                APKDownloadListener vListener = new APKDownloadListener(mContext, savePath);
                DownloadTask vTask = new DownloadTask(mContext, vListener, saveDir, savePath, apkInfo.getInstallUrl());
                // Started from the click handler on the UI thread, as AsyncTask requires; the
                // notice dialog closes while the progress dialog appears.
                vTask.execute();// 开始下载文件
                dialog.dismiss();
            }
        });
        // 稍后更新
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mNoticeDialog = builder.create();
        mNoticeDialog.show();
    }

    /**
     * 解析版本信息
     * fastjson解析返回json
     */
    private ApkInfo getApkInfo(String response) throws Exception {
        ApkInfo info = null;
        // A null or empty response yields null, which the caller treats as no upgrade.
        if (!TextUtils.isEmpty(response)) {
            info = JSON.parseObject(response, ApkInfo.class);
        }
        return info;
    }

    /**
     * 校验版本
     */
    private boolean checkApkVersion() {
        int vLocalVersionCode = AppUtil.getAppVersionCode(mContext);
        // Upgrade only when the server version is strictly greater: local 5 with server 6 gives
        // true, equal versions give false.
        return vLocalVersionCode < apkInfo.getVersion();
    }

    // 检测版本并获取提示信息
    class CheckApkVersionThread extends Thread {
        @Override
        public void run() {
            // Offline is reported as CHECK_NET_FAIL before any request is made.
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                handler.sendEmptyMessage(CHECK_NET_FAIL);
                return;
            }
            String response = HttpRequestUtil.request(checkURL);
            if (response == null) { // 请求失败或非200
                handler.sendEmptyMessage(CHECK_FAIL);
                return;
            }
            try {
                apkInfo = getApkInfo(response);
                // A null ApkInfo counts as no upgrade, while a parse exception goes to the catch
                // and reports CHECK_FAIL.
                if (apkInfo == null || !checkApkVersion()) {
                    handler.sendEmptyMessage(CHECK_NO_UPGRADE);
                } else {
                    handler.sendEmptyMessage(CHECK_SUCCESS);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(CHECK_FAIL);
            }
        }
    }
}
