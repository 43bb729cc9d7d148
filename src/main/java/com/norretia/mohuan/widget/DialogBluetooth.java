/*
 * Shows a checklist of Bluetooth prerequisites and reports on them. The checks are whether Android
 * is at least 4.3 (JELLY_BEAN_MR2), whether the adapter is enabled and whether the device has the
 * Bluetooth LE feature. initView ticks the boxes when onCreate runs, and show re-reads the adapter
 * state and sets the width to 70% of the display. isBluetooth4AndDevice4_3 joins the same three
 * checks into one boolean for callers. The dialog is not cancelable, so only the cancel text
 * closes it.
 */
package com.norretia.mohuan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norretia.mohuan.R;

/**
 * 蓝牙检测框
 */
public class DialogBluetooth extends Dialog {

    /**
     * Overwritten on every getInstances call, so each call returns a new dialog instead of a
     * shared one.
     */
    private static DialogBluetooth dialog = null;
    private Activity activity;
    private View view;

    private int layoutID;

    private TextView tvCancel;
    private CheckBox cbDeviceVersion;
    private CheckBox cbVersion;
    private CheckBox cbOpen;
    private CheckBox cbFace;
    private CheckBox cbFaceBad;

    /**
     * Passed to setCancelable in onCreate, which blocks back and outside dismissal.
     */
    private boolean isCancel = false;// 用于控制dialog是否可以取消

    /**
     * 获取 DialogBluetooth 实例
     *
     * @return DialogBluetooth
     */
    public static DialogBluetooth getInstances(Activity activity) {
        dialog = new DialogBluetooth(activity, R.style.DialogDefault);
        // Centres the window before it is shown.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    public DialogBluetooth(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;

        layoutID = R.layout.dialog_bluetooth;
    }

    public DialogBluetooth(Activity activity) {
        this(activity, R.style.DialogDefault);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = View.inflate(this.activity, layoutID, null);

        initView();

        setTitle(null);
        setContentView(view);
        setCancelable(isCancel);
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so cbOpen exists before it is updated below.
        super.show();

        BluetoothAdapter blueAdapter = BluetoothAdapter
                .getDefaultAdapter();
        // With no adapter (no Bluetooth hardware) the checkbox keeps whatever state initView left.
        if (blueAdapter != null) {
            if (blueAdapter.isEnabled()) {
                cbOpen.setChecked(true);
            } else {
                cbOpen.setChecked(false);
            }
        }

        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The width is 70% of the display, e.g. 1080 px gives 756 px.
        p.width = (int) (d.getWidth() * 0.7);
        getWindow().setAttributes(p);
    }

    /**
     * Returns true only when the API level is at least 18, an adapter exists and is enabled, and
     * the LE feature is present. It returns false as soon as the API check fails.
     */
    public static boolean isBluetooth4AndDevice4_3(Context context) {
        boolean isSurport = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return isSurport;
        } else {
            BluetoothAdapter blueAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            if (blueAdapter != null) {
                if (blueAdapter.isEnabled()) {
                    if (context.getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_BLUETOOTH_LE)) {
                        isSurport = true;
                    }
                }
            }
            return isSurport;
        }
    }

    private void initView() {
        tvCancel = (TextView) view.findViewById(R.id.DialogBluetooth_tvCancel);

        cbDeviceVersion = (CheckBox) view
                .findViewById(R.id.DialogBluetooth_cbDeviceVersion);
        // Checked only on API 18 and above, the level LE support requires.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            cbDeviceVersion.setChecked(false);
        } else {
            cbDeviceVersion.setChecked(true);
        }

        cbOpen = (CheckBox) view.findViewById(R.id.DialogBluetooth_cbOpen);
        BluetoothAdapter blueAdapter = BluetoothAdapter
                .getDefaultAdapter();
        if (blueAdapter != null) {
            if (blueAdapter.isEnabled()) {
                cbOpen.setChecked(true);
            } else {
                cbOpen.setChecked(false);
            }
        }

        cbVersion = (CheckBox) view.findViewById(R.id.DialogBluetooth_cbVersion);
        if (activity.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            cbVersion.setChecked(true);
        } else {
            cbVersion.setChecked(false);
        }

        cbFace = (CheckBox) view.findViewById(R.id.DialogBluetooth_cbFace);
        cbFaceBad = (CheckBox) view.findViewById(R.id.DialogBluetooth_cbFaceBad);

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The only way to close the dialog, since it is not cancelable.
                dismiss();
            }
        });
    }
}
