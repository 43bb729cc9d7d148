/*
 * A centered confirm dialog with an optional title row, a message and two buttons, built from
 * dialog_exitapp. Views are inflated and bound in onCreate, which first runs when the dialog is
 * shown. For that reason each show overload calls show() before setting any text. The left button
 * reports leftClick and dismisses. The right button reports confirm and rightClick but leaves the
 * dialog open, so its listener must dismiss. Both callbacks receive showDialogId, so one listener
 * can tell several dialogs apart.
 */
package com.selderex.library.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selderex.library.R;

public class DialogConfirm extends Dialog {

    /**
     * getInstance replaces this with a new dialog on each call; it is never read back.
     */
    private static DialogConfirm dialogConfirm = null;

    private boolean isCancel = false;
    private View view;
    private int layoutID;
    private Activity activity;
    /**
     * Passed to every callback; defaults to 0 when never set.
     */
    private int showDialogId = 0;

    private LinearLayout llTitle;
    private TextView tvTitle,tvMessage, tvCancel, tvSubmit;

    private OnDialogClickListener onDialogClickListener;
    private OnDialogConfirmListener onDialogConfirmListener;

    public static DialogConfirm getInstance(Activity activity) {
        // The gravity is set on the window attributes before the dialog is ever shown.
        dialogConfirm = new DialogConfirm(activity, R.style.DialogExitApp);
        dialogConfirm.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialogConfirm;
    }

    public DialogConfirm(Activity activity) {
        this(activity, R.style.DialogExitApp);
    }

    public DialogConfirm(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        // The content layout is inflated later in onCreate, not here.
        this.layoutID = R.layout.dialog_exitapp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The view fields stay null until this runs, so setMessage before the first show would
        // fail.
        view = inflater.inflate(layoutID, null);
        initView();
        setTitle(null);
        setContentView(view);
        // isCancel is false, so the back key does not dismiss the dialog.
        setCancelable(isCancel);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    private void initView() {
        llTitle = (LinearLayout) view.findViewById(R.id.DialogConfirm_llTitle);
        tvTitle = (TextView) view.findViewById(R.id.DialogConfirm_tvTitle);
        tvMessage = (TextView) view.findViewById(R.id.DialogConfirm_tvMessage);
        tvCancel = (TextView) view.findViewById(R.id.DialogConfirm_tvCancel);
        tvSubmit = (TextView) view.findViewById(R.id.DialogConfirm_tvSubmit);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told before the dialog closes.
                if (onDialogClickListener != null)
                    onDialogClickListener.leftClick(showDialogId);
                dismiss();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Neither callback dismisses the dialog here.
                if (onDialogConfirmListener != null)
                    onDialogConfirmListener.confirm(showDialogId);

                if (onDialogClickListener != null)
                    onDialogClickListener.rightClick(showDialogId);
            }
        });
    }


    /**
     * Texts are set after show(), because the views exist only once onCreate has run.
     */
    public void show(String message) {
        show();
        setMessage(message);
    }

    public void show(String leftStr, String rightStr, String message) {
        show();
        tvCancel.setText(leftStr);
        tvSubmit.setText(rightStr);
        setMessage(message);
    }

    public void show(String title, String leftStr, String rightStr, String message) {
        show();
        // A null title hides the whole title row; the three-argument overload leaves its
        // visibility unchanged.
        if (title != null) {
            tvTitle.setText(title);
            llTitle.setVisibility(View.VISIBLE);
        } else {
            llTitle.setVisibility(View.GONE);
        }
        tvCancel.setText(leftStr);
        tvSubmit.setText(rightStr);
        setMessage(message);
    }

    @Override
    public void show() {
        // The width is applied after super.show, once the window exists, and it is reapplied on
        // every show.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        WindowManager  win = activity.getWindowManager();
        Point  point = new Point();
        win.getDefaultDisplay().getSize(point);
        // 60% of the display width: on a 1080-pixel-wide screen, 648 pixels.
        params.width = (int) (point.x * 0.6);

        getWindow().setAttributes(params);
    }

    public void setShowDialogId(int showDialogId) {
        this.showDialogId = showDialogId;
    }

    public void setOnDialogConfirmListener(OnDialogConfirmListener onDialogConfirmListener) {
        this.onDialogConfirmListener = onDialogConfirmListener;
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public interface OnDialogConfirmListener {
        void confirm(int dialogId);
    }

    public interface OnDialogClickListener {
        void leftClick(int dialogId);
        void rightClick(int dialogId);
    }
}
