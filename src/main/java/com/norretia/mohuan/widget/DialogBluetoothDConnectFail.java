/*
 * Non-cancelable dialog that reports a lost Bluetooth connection. getInstance builds a new centred
 * instance each time. show displays the dialog only while its activity is alive, then sets the
 * window width to 60% of the display.
 */
package com.norretia.mohuan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.norretia.mohuan.R;

/**
 * 蓝牙断开连接
 */
public class DialogBluetoothDConnectFail extends Dialog {

    private static DialogBluetoothDConnectFail dialog = null;
    private Activity activity;
    private View view;

    private int layoutID;
    private boolean isCancel = false;// 用于控制dialog是否可以取消

    /**
     * 获取 DialogBluetoothDConnectFail 实例
     *
     * @return DialogBluetoothDConnectFail
     */
    public static DialogBluetoothDConnectFail getInstance(Activity activity) {
        // Replaces the static field with a fresh instance on every call.
        dialog = new DialogBluetoothDConnectFail(activity, R.style.DialogConnecting);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    public DialogBluetoothDConnectFail(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;

        layoutID = R.layout.dialog_bluetooth_connect_fail;
    }

    public DialogBluetoothDConnectFail(Activity activity) {
        this(activity, R.style.DialogConnecting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = View.inflate(this.activity, layoutID, null);

        setTitle(null);
        setContentView(view);
        setCancelable(isCancel);
    }

    @Override
    public void show() {
        // Skips showing when the activity is null or finishing, because a dialog window cannot
        // attach to an activity that is going away.
        if (activity != null && (!activity.isFinishing())) {
            super.show();
            WindowManager m = activity.getWindowManager();
            Display d = m.getDefaultDisplay();
            WindowManager.LayoutParams p = getWindow().getAttributes();
            // The width is 60% of the display, e.g. 1080 px gives 648 px; it is set after
            // super.show so the window already exists.
            p.width = (int) (d.getWidth() * 0.6);
            getWindow().setAttributes(p);
        }
    }
}
