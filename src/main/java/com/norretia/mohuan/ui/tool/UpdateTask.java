/*
 * Checks the server for the newest app version and offers to download it. checkAppVersion posts a
 * signed request, built by getRequestMap and getHttpHeader, and parses the reply into an
 * AppVersion. It then stores the update, head and force flags in AppConfig and broadcasts whether
 * a new version exists. It shows the update dialog when the update is forced or when the caller
 * asks for it. Confirming the dialog calls downLoad, which requests storage permissions, deletes
 * any earlier APK at the target path and starts a DownloadTask with an APKDownloadListener. A
 * dialog can only appear when the passed context is an Activity, because it is cast to one.
 */
package com.norretia.mohuan.ui.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

import com.sellevan.library.util.AppUtil;
import com.selderex.library.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.RequestMap;
import com.selderex.library.common.AppConfig;
import com.selderex.library.common.PermissionUtil;
import com.selderex.library.entity.AppUser;
import com.selderex.library.entity.AppVersion;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.ui.XDMApplication;
import com.selderex.library.util.SignUtil;
import com.selderex.library.widget.DialogUpdate;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * app更新
 *
 */
public class UpdateTask {

    /**
     * 获取客户端最新版本信息
     */
    public synchronized static void checkAppVersion(final Context context, final boolean isShow) {
        RequestManager.getInstance().post(HttpAPI.commonVersionLatest(), getRequestMap(context), getHttpHeader(context), new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(final String jsonString, Map<String, String> headers, String tag, int action) {
                // A reply that is not a JSON object is ignored, so the stored flags and the main
                // screen keep their previous state.
                if (StringUtil.isJSONObject(jsonString)) {
                    AppVersion apkInfo = JSON.parseObject(jsonString, AppVersion.class);

                    // No update applies when parsing fails, the alias is empty, or
                    // versionComparison of the installed version name against the alias returns
                    // false. In that case all three flags are cleared and the broadcast carries
                    // new=false.
                    if (apkInfo == null || StringUtil.isEmpty(apkInfo.getVersionAlias()) || !com.selderex.library.util.AppUtil.versionComparison(AppUtil.getAppVersionName(context), apkInfo.getVersionAlias())) {
                        AppConfig.setUpdateState(context, false);
                        AppConfig.setUpdateStateHead(context, false);
                        AppConfig.setUpdateForce(context, false);
                        Intent intentMain = new Intent("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_CHECK_UPDATE");
                        intentMain.putExtra("new", false);
                        context.sendBroadcast(intentMain);
                        return;
                    }

                    // The update is announced only when getNumForCharacter gives 2 for the alias
                    // and "."; any other result leaves the flags untouched and sends no broadcast.
                    if (com.selderex.library.util.AppUtil.getNumForCharacter(apkInfo.getVersionAlias(), ".") == 2) {
                        Intent intentMain = new Intent("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_CHECK_UPDATE");
                        intentMain.putExtra("new", true);
                        context.sendBroadcast(intentMain);

                        try {
                            // The update flag is saved before the Activity cast, so it stays set
                            // even if the cast throws. The force flag is written after the dialog,
                            // so a failed cast skips it and the catch only logs.
                            AppConfig.setUpdateState(context, true);
                            // A forced update shows the dialog whatever isShow says; an optional
                            // one shows it only on request.
                            if (apkInfo.getIsForcedUpdate() == 1) {
                                UpdateTask.showNoticeDialog(apkInfo, (Activity) context);
                                AppConfig.setUpdateForce(context, true);
                            } else {
                                AppConfig.setUpdateForce(context, false);
                                if (isShow) {
                                    UpdateTask.showNoticeDialog(apkInfo, (Activity) context);
                                }
                            }
                        } catch (Throwable t) {
                            Log.e("UpdateTask", "Update the version error：" + t.getMessage());
                        }
                    }
                }
            }

            // A failed request changes nothing, so the flags from the last successful check
            // remain.
            @Override
            public void onError(String jsonString, String tag, int action) {
            }
        }, 1000);
    }

    /**
     * Builds a plain AlertDialog with the version alias and update log. It offers the negative
     * button only for optional updates, and its positive button clears the old APK and starts the
     * download.
     */
    private static void showNoticeDialogs(final AppVersion apkInfo, final Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append("最新版本：" + apkInfo.getVersionAlias() + "\n\n").append(apkInfo.getUpdateLog() + "\n");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(sb.toString());

        if (apkInfo.getIsForcedUpdate() != 1) {
            builder.setNegativeButton("稍后升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.setPositiveButton("前去更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = "customer";
                String saveDir = AppUtil.getSDRootPath();
                // The file name joins a fixed prefix with the inner version number, e.g. saveDir
                // "/sdcard" and version 25 give "/sdcard/customer_25.apk".
                String apkPath = saveDir + File.separator + name + "_" + apkInfo.getInnerVersionNumber() + ".apk";


                checkFile(apkPath);
                APKDownloadListener downloadListener = new APKDownloadListener(context, apkPath);
                DownloadTask task = new DownloadTask(context, downloadListener, saveDir, apkPath, apkInfo.getUpdateUrl());
                task.execute();
                dialog.dismiss();
            }
        });

        AlertDialog mNoticeDialog = builder.create();
        // Not cancelable, so back and outside taps do nothing and only the buttons close it.
        mNoticeDialog.setCancelable(false);
        mNoticeDialog.show();
    }

    public static void showNoticeDialog(final AppVersion apkInfo, final Activity context) {

        // Confirming starts the download and then cancels the dialog; the cancel callback adds no
        // extra action here.
        final DialogUpdate dialogUpdate = DialogUpdate.getInstance(context);
        dialogUpdate.setOnClickListener(new DialogUpdate.onClickListener() {
            @Override
            public void confirm() {
                downLoad(apkInfo, context);
                dialogUpdate.cancel();
            }

            @Override
            public void cancel() {
            }
        });

        if (apkInfo.getIsForcedUpdate() == 1) {
            dialogUpdate.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for the back key consumes it, so a forced-update dialog
                    // cannot be closed with back.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }

        // Avoids showing the same dialog a second time while it is already visible.
        if (!dialogUpdate.isShowing()) {
            dialogUpdate.show(apkInfo);
        }
    }

    public static void downLoad(final AppVersion apkInfo, final Activity context) {
        // The permission request is only issued; the download below starts at once without waiting
        // for the user's answer.
        initPermission(context);

        String name = "customer";
        final String saveDir = AppUtil.getSDRootPath();
        final String apkPath = saveDir + File.separator + name + "_" + apkInfo.getInnerVersionNumber() + ".apk";
        // Removes a leftover file with the same name so the download writes a fresh APK.
        checkFile(apkPath);

        APKDownloadListener downloadListener = new APKDownloadListener(context, apkPath);
        DownloadTask task = new DownloadTask(context, downloadListener, saveDir, apkPath, apkInfo.getUpdateUrl());
        task.execute();
    }

    private static void initPermission(Activity context) {
        PermissionUtil.chekPermissions(context,
                Build.VERSION_CODES.M,
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public static void openActivity(Context context, Class<?> skipClass, String data) {
        Intent intentAction = new Intent(context, skipClass);
        // The URL extra is added only for http or https data; data must be non-null for
        // startsWith.
        if (data.startsWith("http://") || data.startsWith("https://"))
            intentAction.putExtra("_object_data", data);

        intentAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This call replaces the flags set just above, leaving NEW_TASK together with CLEAR_TOP.
        intentAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intentAction);
    }

    /**
     * 删除已存在的文件
     *
     * @param filePath 文件路径
     * @return 删除后指定文件是否仍存在
     */
    private static boolean checkFile(String filePath) {
        File file = new File(filePath);
        if (file.exists())
            file.delete();
        return file.exists();
    }

    private static RequestMap getRequestMap(Context context) {
        RequestMap requestMap = new RequestMap();
        requestMap.put("terminal", "app_user");
        requestMap.put("deviceType", "android");
        requestMap.put("deviceName", "" + AppUtil.getDeviceName());
        requestMap.put("appVersion", "" + AppUtil.getAppVersionCode(context));
        // The current time makes each request's parameters, and so its signature, differ from call
        // to call.
        requestMap.put("randomTime", "" + System.currentTimeMillis());

        // The signature covers only the parameters already put, so any parameter added after this
        // line would not be signed.
        requestMap.put("sign", SignUtil.sign(requestMap.getUrlParam()));
        return requestMap;
    }

    private static Map<String, String> getHttpHeader(Context context) {
        Map<String, String> map = new HashMap<>();
        // The application context must be an XDMApplication for this cast. User id and token are
        // sent only when a user is present, while deviceId is always sent.
        AppUser appUser = ((XDMApplication) context.getApplicationContext()).getAppUser();
        if (appUser != null) {
            map.put("userId", "" + appUser.getAppUserHttpHeaderId());
            map.put("token", "" + appUser.getToken());
        }
        map.put("deviceId", "" + AppUtil.getDeviceId(context));
        return map;
    }
}
