/*
 * Guides the user to grant the location permission. On Android 6.0 and later,
 * checkPermissionLocation first opens the overlay settings page if drawing overlays is not
 * allowed. Then, if coarse location is not granted, it schedules this dialog to appear. The
 * dialog's confirm button asks the system for the permission and closes the dialog; the other
 * button only closes it. Below Android 6.0 checkPermissionLocation does nothing.
 */
package com.norretia.mohuan.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norretia.mohuan.R;

public class DialogPermissionLocation extends Dialog {

    private static DialogPermissionLocation dialog = null;
    private Activity activity;
    private View view;
    private boolean isCancel = true;
    private int layoutID;
    private TextView tvFinish;
    private TextView tvReconnect;
    private DialogInterface.OnClickListener onClickListener;
    public DialogPermissionLocation(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
        layoutID = R.layout.dialog_permission_location;
    }

    public static void checkPermissionLocation(final Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有权限
            // The overlay permission is not granted by a runtime request, only on its settings page.
            if (!Settings.canDrawOverlays(context)) {
                // Starts the settings screen for this package without waiting for a result; the
                // location check below runs straight away.
                context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())));
            }
            int permissionLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
                // Posts to the activity's main looper so the dialog is created and shown on the UI
                // thread, half a second later.
                new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogPermissionLocation.getInstance(context).show();
                    }
                }, 500);
            }
        }
    }

    public static DialogPermissionLocation getInstance(Activity context) {
        dialog = new DialogPermissionLocation(context, R.style.DialogDefault);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(activity, layoutID, null);
        // The layout reuses the disconnect dialog's button IDs, so dialog_permission_location must
        // contain both views under these IDs.
        tvFinish = (TextView) view.findViewById(R.id.DialogBluetoothDisconnect_tvFinish);
        tvReconnect = (TextView) view.findViewById(R.id.DialogBluetoothDisconnect_tvReconnect);
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvReconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses request code 0. The outcome goes to the activity's
                // onRequestPermissionsResult, not to this dialog, which closes right after asking.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,}, 0);
               dismiss();
            }
        });
        setTitle(null);
        setContentView(view);
        // isCancel is true, so the back key closes this dialog.
        setCancelable(isCancel);
    }

    @Override
    public void show() {
        // This check also covers the delayed show from checkPermissionLocation when the activity
        // starts finishing within those 500 ms.
        if (activity != null && !activity.isFinishing()) {
            super.show();
            WindowManager m = activity.getWindowManager();
            Display d = m.getDefaultDisplay();
            WindowManager.LayoutParams p = getWindow().getAttributes();
            p.width = (int) (d.getWidth() * 0.6);
            getWindow().setAttributes(p);
        }
    }
}
