/*
 * Shows a non-cancellable progress dialog while a Bluetooth connection is being made. getInstance
 * builds it with the connecting style and centred gravity. The first show() triggers onCreate,
 * which inflates the layout and finds the ProgressView. show() then makes that view visible and
 * sets the window width to 60% of the screen width, and dialogDismiss() closes it.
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

public class DialogBluetoothDConnecting extends Dialog {

    /**
     * Set only by getInstance; show() and dialogDismiss() act on their own instance, not on this one.
     */
    private static DialogBluetoothDConnecting dialog = null;
    private ProgressView progressView;
    private Activity activity;
    private View view;
    private int layoutID;
    /**
     * Passed to setCancelable in onCreate; false means the back key does not close the dialog.
     */
    private boolean isCancel = false;

    public DialogBluetoothDConnecting(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
        layoutID = R.layout.dialog_bluetooth_connect_ing;
    }

    public static DialogBluetoothDConnecting getInstance(Activity context) {
        dialog = new DialogBluetoothDConnecting(context, R.style.DialogConnecting);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    public DialogBluetoothDConnecting(Activity context) {
        this(context, R.style.DialogConnecting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(activity, layoutID, null);
        progressView = (ProgressView) view.findViewById(R.id.MainViewHeadBar_ivProgress);
        setTitle(null);
        setContentView(view);
        setCancelable(isCancel);
    }

    @Override
    public void show() {
        // Nothing is shown when there is no activity or the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            super.show();
            // progressView is only assigned in onCreate, which runs during the first super.show(),
            // so this line must stay after it.
            progressView.setVisibility(View.VISIBLE);
            WindowManager m = activity.getWindowManager();
            Display d = m.getDefaultDisplay();
            WindowManager.LayoutParams p = getWindow().getAttributes();
            // Example: a 1080-pixel-wide display gives 1080 * 0.6 = 648 pixels; the cast drops any
            // fraction.
            p.width = (int) (d.getWidth() * 0.6);
            getWindow().setAttributes(p);
        }
    }

    public void dialogDismiss() {
        dismiss();

    }
}
