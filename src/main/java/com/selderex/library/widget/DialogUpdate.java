/*
 * An app update dialog, built from dialog_update, that shows the new version alias and update log.
 * show(AppVersion) shows the dialog if it is not already showing, then fills the texts. It reveals
 * the non-forced view unless the update is forced, clears a private preferences file, and sets the
 * width to 70% of the display. Every click dismisses first and then reports confirm or cancel to
 * the listener. The listener must be set before any click.
 */
package com.selderex.library.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selderex.library.R;
import com.selderex.library.entity.AppVersion;

public class DialogUpdate extends Dialog implements View.OnClickListener {

    /**
     * getInstance overwrites this with a new dialog on each call; it is never read back.
     */
    private static DialogUpdate dialog = null;
    private View view;
    private int layoutID;
    private Activity activity;

    private RelativeLayout rlCancelView, rlSureView;
    private TextView tvVersion, tvUpdateContent;

    private RelativeLayout rlForcedView;
    private LinearLayout llDisForcedView;

    private onClickListener onClickListener;

    public static DialogUpdate getInstance(Activity activity) {
        dialog = new DialogUpdate(activity, R.style.DialogDefault);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    public DialogUpdate(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        this.layoutID = R.layout.dialog_update;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(activity, layoutID, null);
        initView();
        setTitle(null);
        setContentView(view);
        // The back key can dismiss the dialog, but touches outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void show(AppVersion appVersion) {
        // The isShowing check lets a second call refresh the texts of an open dialog without
        // showing it again.
        if (!isShowing()) {
            super.show();
        }
        StringBuffer sb = new StringBuffer();
        sb.append(appVersion.getUpdateLog() + "\n");

        tvVersion.setText("最新版本：" + appVersion.getVersionAlias());
        tvUpdateContent.setText(sb.toString());
        // Shown for any value other than 1. It is never set back to gone here, so once shown it
        // stays visible for later calls on this dialog.
        if (appVersion.getIsForcedUpdate() != 1) {
            llDisForcedView.setVisibility(View.VISIBLE);
        }
        // Wipes every entry in the take_camera_image_path preferences on each show; commit writes
        // synchronously.
        getSharedPreferences(activity).edit().clear().commit();

        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // 70% of the display width: on a 1080-pixel-wide screen, 756 pixels.
        p.width = (int) (d.getWidth() * 0.7);
        getWindow().setAttributes(p);
    }

    private static SharedPreferences getSharedPreferences(Activity activity) {
        return activity.getSharedPreferences("take_camera_image_path",
                Context.MODE_PRIVATE);
    }

    private void initView() {
        tvVersion = (TextView) view.findViewById(R.id.DialogUpdate_tvVersion);
        tvUpdateContent = (TextView) view.findViewById(R.id.DialogUpdate_tvUpdateContent);

        rlForcedView = (RelativeLayout) view.findViewById(R.id.DialogUpdate_rlForceView);
        rlCancelView = (RelativeLayout) view.findViewById(R.id.DialogUpdate_rlCancel);
        rlSureView = (RelativeLayout) view.findViewById(R.id.DialogUpdate_rlUpdate);

        llDisForcedView = (LinearLayout) view.findViewById(R.id.DialogUpdate_llDisForcedView);

        rlForcedView.setOnClickListener(this);
        rlCancelView.setOnClickListener(this);
        rlSureView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback. The force and update views both report
        // confirm, and only rlCancel reports cancel.
        dismiss();
        if (v.getId() == R.id.DialogUpdate_rlForceView) {
            onClickListener.confirm();
        } else if (v.getId() == R.id.DialogUpdate_rlCancel) {
            onClickListener.cancel();
        } else if (v.getId() == R.id.DialogUpdate_rlUpdate) {
            onClickListener.confirm();
        }
    }

    public void setOnClickListener(onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface onClickListener {
        void confirm();
        void cancel();
    }
}
