/*
 * Tells the user that a Bluetooth device is in use by someone else and how many minutes to wait.
 * onCreate inflates the layout and hooks the cancel button to dismiss. setTime fills the message
 * text, so it must be called after the first show() has run onCreate. The back key does not close
 * the dialog; only the cancel button does.
 */
package com.norretia.mohuan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norretia.mohuan.R;

public class DialogBluetoothNoUser extends Dialog {

    private static DialogBluetoothNoUser dialog = null;
    private Activity activity;
    private View view;
    private boolean isCancel = false;
    private int layoutID;
    private TextView tvCancel;
    private TextView tvMessage;

    public DialogBluetoothNoUser(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
        layoutID = R.layout.dialog_bluetooth_no_user;
    }

    public static DialogBluetoothNoUser getInstance(Activity context) {
        dialog = new DialogBluetoothNoUser(context, R.style.DialogDefault);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    public DialogBluetoothNoUser(Activity context) {
        this(context, R.style.DialogDefault);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(activity, layoutID, null);
        initView();
        setTitle(null);
        setContentView(view);
        setCancelable(isCancel);
    }

    @Override
    public void show() {
        super.show();
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Width is 70% of the display width, e.g. 1080 * 0.7 = 756 pixels.
        p.width = (int) (d.getWidth() * 0.7);
        dialog.getWindow().setAttributes(p);


    }

    public void setTime(long second) {
        // Whole minutes by integer division plus three, e.g. 150 seconds gives 2 + 3 = 5 and 59
        // seconds gives 0 + 3 = 3.
        long time = second / 60 + 3;
        tvMessage.setText("      当前设备正在被其他用户运行您无法操作,请" +
                time + "分钟后重试或选择其他设备.");
    }

    private void initView() {
        tvMessage = (TextView) view.findViewById(R.id.DialogBluetoothNoUser_tvMessage);
        tvCancel = (TextView) view.findViewById(R.id.DialogBluetoothNoUser_tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
