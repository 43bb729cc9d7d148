/*
 * Shows the about screen: the installed version name, an update row that stays hidden until a
 * newer version is known, and a phone row that asks for confirmation before dialling a fixed
 * number. onCreate finds the views and fills them from the stored update flag. It then posts a
 * version request. If the response parses to an AppVersion whose alias has exactly two dots and
 * compares as newer, the success callback shows the update row and stores the update flags.
 * Tapping the update row hands that parsed AppVersion to UpdateTask for its notice dialog. The
 * request carries a signed parameter map and a header built from the application's current user.
 */
package com.norretia.mohuan.ui.me;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevan.dialog.DialogConfirm;
import com.sellevan.library.util.AppUtil;
import com.selderex.library.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.RequestMap;
import com.selderex.library.common.AppConfig;
import com.selderex.library.entity.AppUser;
import com.selderex.library.entity.AppVersion;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.ui.XDMApplication;
import com.selderex.library.ui.base.BaseHeadContainerAppCompatActivity;
import com.selderex.library.util.SignUtil;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.tool.UpdateTask;

import java.util.HashMap;
import java.util.Map;

public class AboutUsActivity extends BaseHeadContainerAppCompatActivity implements View.OnClickListener {
    /**
     * Lets the anonymous dialog and request listeners pass this activity where a Context is
     * expected.
     */
    private AboutUsActivity context = this;
    /**
     * Stays null until checkAppVersion receives a JSON object, and is what the update row passes
     * to UpdateTask.showNoticeDialog.
     */
    private AppVersion apkInfo;
    private LinearLayout llUpdate;
    private TextView tvNowVersion;
    private TextView tvNewVersion;
    private TextView tvPhone;
    private TextView tvUpdateContent;
    private DialogConfirm dialogConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
        initData();
        checkAppVersion(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ActivityAboutUs_llUpdate:
                UpdateTask.showNoticeDialog(apkInfo, this);
                break;
            case R.id.ActivityAboutUs_tvPhone:
                // The confirm dialog and its listener are built on the first tap only and reused
                // after that, so the listener is registered once.
                if (dialogConfirm == null) {
                    dialogConfirm = DialogConfirm.getInstance(context);
                    dialogConfirm.setOnDialogConfirmListener(new DialogConfirm.OnDialogConfirmListener() {
                        @Override
                        public void confirm(int showDialogId) {
                            String phone = "400-000-0000";
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            // Without CALL_PHONE granted, the call is not started: a toast is
                            // shown and the dialog stays open.
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                showToastMessage("请打开打电话权限！");
                                return;
                            }
                            startActivity(intent);
                            // The dialog is closed only after the call intent has been started.
                            dialogConfirm.dismiss();
                        }
                    });
                }

                // Shown on every tap with the number as its text; confirming dials that same
                // number.
                dialogConfirm.show("400-000-0000");
                break;
        }
    }

    private void initData() {
        tvNowVersion.setText("当前版本：" + AppUtil.getAppVersionName(context));
        // The flag read here is the one that checkAppVersion stores through
        // AppConfig.setUpdateState.
        boolean updateState = AppConfig.getUpdateState(this);
        if (updateState) {
            // The row is filled only when the stored flag is set and an AppVersion has already
            // been parsed into apkInfo.
            if (apkInfo != null) {
                llUpdate.setVisibility(View.VISIBLE);
                tvUpdateContent.setText("最新版本" + apkInfo.getVersionAlias());
            }

        }
    }

    private void initView() {
        setViewHeadBarTitle("关于我们");
        tvNowVersion = (TextView) getViewById(R.id.ActivityAboutUs_tvNowVersion);
        tvNewVersion = (TextView) getViewById(R.id.ActivityAboutUs_tvNewVersion);
        tvPhone = (TextView) getViewById(R.id.ActivityAboutUs_tvPhone);
        llUpdate = (LinearLayout) getViewById(R.id.ActivityAboutUs_llUpdate);
        tvUpdateContent = (TextView) getViewById(R.id.ActivityAboutUs_tvUpdateText);
        llUpdate.setOnClickListener(this);
        tvPhone.setOnClickListener(this);

    }

    public void checkAppVersion(final Context context) {
        // Posts to the latest-version endpoint with the signed parameters from getRequestMap and
        // the user header from getHttpHeader.
        RequestManager.getInstance().post(HttpAPI.commonVersionLatest(), getRequestMap(context), getHttpHeader(context), new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String result, Map<String, String> header, String url, int actionId) {
                // A body that is not a JSON object is ignored, so apkInfo and the row keep their
                // current state.
                if (StringUtil.isJSONObject(result)) {
                    apkInfo = JSON.parseObject(result, AppVersion.class);
                    // Accepts only an alias with exactly two dots, such as 2.1.0. It then calls
                    // versionComparison with the installed version name first and the server alias
                    // second, and only a true result shows the row.
                    if (com.selderex.library.util.AppUtil.getNumForCharacter(apkInfo.getVersionAlias(), ".") == 2 && apkInfo != null && com.selderex.library.util.AppUtil.versionComparison(AppUtil.getAppVersionName(context), apkInfo.getVersionAlias())) {
                        try {
                            llUpdate.setVisibility(View.VISIBLE);
                            tvUpdateContent.setText("最新版本" + apkInfo.getVersionAlias());
                            // setUpdateState is what initData reads on later visits;
                            // setUpdateStateHead is stored alongside it.
                            AppConfig.setUpdateState(context, true);
                            AppConfig.setUpdateStateHead(context, true);
                        } catch (Throwable t) {
                            Log.e("UpdateTask", "Update the version error：" + t.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMsg, String url, int actionId) {

            }
        }, 1000);

    }

    /**
     * Builds the device and version parameters first, then adds randomTime, and then a signature
     * over the URL parameters put so far. sign has to be the last entry because it covers
     * randomTime.
     */
    private static RequestMap getRequestMap(Context context) {
        RequestMap requestMap = new RequestMap();        //手机信息
        requestMap.put("terminal", "app_user");
        requestMap.put("deviceType", "android");
        requestMap.put("deviceName", "" + AppUtil.getDeviceName());
        // Sends the version code, while the screen displays the version name.
        requestMap.put("appVersion", "" + AppUtil.getAppVersionCode(context));

        //签名
        requestMap.put("randomTime", "" + System.currentTimeMillis());
        requestMap.put("sign", SignUtil.sign(requestMap.getUrlParam()));

        return requestMap;
    }

    /**
     * userId and token are added only when the application has a user; deviceId is sent in every
     * case.
     */
    private static Map<String, String> getHttpHeader(Context context) {
        Map<String, String> map = new HashMap<>();
        AppUser appUser = ((XDMApplication) context.getApplicationContext()).getAppUser();
        if (appUser != null) {
            map.put("userId", "" + appUser.getAppUserHttpHeaderId());
            map.put("token", "" + appUser.getToken());
        }
        map.put("deviceId", "" + AppUtil.getDeviceId(context));
        return map;
    }
}
