/*
 * Reports a lost Bluetooth connection and lets the user either finish or reconnect. onCreate
 * inflates the layout and wires the two buttons through initView. show() sets the width to 60% of
 * the screen and puts the title and the hidden spinner into the disconnected state. The reconnect
 * button calls the caller's OnClickListener and switches to a reconnecting title with the spinner
 * visible. connectionBluetoothDeviceTimeout and connectionBluetoothDeviceFail later change the
 * title and hide the spinner again.
 */
package com.norretia.mohuan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norretia.mohuan.R;

public class DialogBluetoothDisconnect extends Dialog {

    private static DialogBluetoothDisconnect dialog = null;
    private Activity activity;
    private View view;
    private boolean isCancel = false;
    private int layoutID;
    private TextView tvFinish;
    private TextView tvReconnect;
    private TextView tvTitle;
    private ProgressBar progressBar;
    /**
     * Caller's callback for the two buttons; if it stays null, finish does nothing and reconnect
     * only changes the dialog's own text.
     */
    private OnClickListener onClickListener;
    public DialogBluetoothDisconnect(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
        layoutID = R.layout.dialog_bluetooth_disconnect;
    }

    /**
     * Also stores the new dialog in the static field, whose window show() reads and writes for the
     * width.
     */
    public static DialogBluetoothDisconnect getInstance(Activity context) {
        dialog = new DialogBluetoothDisconnect(context, R.style.DialogDefault);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    public DialogBluetoothDisconnect(Activity context) {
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
        if (activity != null && !activity.isFinishing()) {
            super.show();
            WindowManager m = activity.getWindowManager();
            Display d = m.getDefaultDisplay();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            p.width = (int) (d.getWidth() * 0.6);
            dialog.getWindow().setAttributes(p);
            // Each call to show() resets the view to the disconnected state, replacing any
            // reconnecting or timeout title left from an earlier showing.
            tvTitle.setText("连接中断");
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * tvTitle and progressBar exist only after onCreate, so this method and
     * connectionBluetoothDeviceFail must be called after the first show().
     */
    public void connectionBluetoothDeviceTimeout() {
        tvTitle.setText("连接超时,重新连接");
        progressBar.setVisibility(View.GONE);
    }
    public void connectionBluetoothDeviceFail() {
        tvTitle.setText("连接失败");
        progressBar.setVisibility(View.GONE);
    }

    private void initView() {
        tvFinish = (TextView) view.findViewById(R.id.DialogBluetoothDisconnect_tvFinish);
        tvReconnect = (TextView) view.findViewById(R.id.DialogBluetoothDisconnect_tvReconnect);
        tvTitle = (TextView) view.findViewById(R.id.DialogBluetoothDisconnect_tvTitle);
        progressBar = (ProgressBar) view.findViewById(R.id.DialogBluetoothDisconnect_progressBar);
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null){
                    onClickListener.onFinish();
                }
            }
        });
        tvReconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null){
                    onClickListener.onReconnect();
                }
                // Runs after the listener, so the reconnecting title and spinner appear whether or
                // not a listener is set.
                tvTitle.setText("重新连接中");
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onFinish();

        void onReconnect();
    }
}
