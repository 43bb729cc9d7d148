/*
 * A centered confirm dialog with a message, an optional title row and two buttons, whose width is
 * set to 60% of the screen on every show. Callers build it by constructor or getInstance, attach
 * listeners and an id, then call one of the show overloads. The first show runs onCreate, which
 * inflates the layout and finds the widgets, so text can only be set afterwards. Button clicks
 * report the stored id to whichever listeners are set.
 */
package com.sellevan.dialog;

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

import com.sellevan.library.R;

public class DialogConfirm extends Dialog {

    /**
     * Kept to inflate the layout and to read the display size through its window manager.
     */
    private Activity activity = null;

    private static DialogConfirm dialogConfirm = null;
    private View view;

    private TextView tvSubmit = null;
    private TextView tvCancel = null;
    private TextView tvTitle;
    private TextView tvMessage;

    // 是否能点击消失
    private boolean isCancel = false;

    private LinearLayout llTitle;

    /**
     * Constructs the confirm dialog with the given style.
     */
    public DialogConfirm(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        this.layoutID = R.layout.dialog_confirm;
    }

    /**
     * 单实例
     */
    public static DialogConfirm getInstance(Activity _activity) {
        // A new dialog is made on every call, so earlier instances stay separate; centering is set
        // on the window attributes before any show.
        dialogConfirm = new DialogConfirm(_activity, R.style.DialogConfirm);
        dialogConfirm.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialogConfirm;
    }

    /**
     * Constructs the confirm dialog with the default style.
     */
    public DialogConfirm(Activity activity) {
        this(activity, R.style.DialogConfirm);
    }

    /**
     * 弹出框布局
     */
    private int layoutID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(activity);

        view = inflater.inflate(layoutID, null);

        // initView must run after inflation, since it looks the widgets up in view.
        initView();

        setTitle(null);
        setContentView(view);
        // isCancel is never changed from false here, so back presses and outside taps do not close
        // the dialog.
        setCancelable(isCancel);

    }

    /**
     * 设置弹出框内容
     */
    public void setMessage(String message) {
        // Throws a NullPointerException if called before the first show(), since tvMessage is only
        // set in onCreate.
        tvMessage.setText(message);
    }

    /**
     * 初始化视图控件
     */
    private void initView() {

        llTitle = (LinearLayout) view.findViewById(R.id.DialogConfirm_llTitle);
        tvTitle = (TextView) view.findViewById(R.id.DialogConfirm_tvTitle);
        tvMessage = (TextView) view.findViewById(R.id.DialogConfirm_tvMessage);

        tvCancel = (TextView) view.findViewById(R.id.DialogConfirm_tvCancel);
        tvSubmit = (TextView) view.findViewById(R.id.DialogConfirm_tvSubmit);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id passed is whatever setShowDialogId last stored, 0 by default.
                if (onDialogClickListener != null) {
                    onDialogClickListener.leftClick(showDialogId);
                }
                // Dismisses even with no listener set, so the cancel button always closes the
                // dialog.
                dismiss();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When both listeners are set, both are told, confirm first; the dialog stays
                // open, so a caller wanting it closed must dismiss it.
                if (onDialogConfirmListener != null) {
                    onDialogConfirmListener.confirm(showDialogId);
                }
                if (onDialogClickListener != null) {
                    onDialogClickListener.rightClick(showDialogId);
                }
            }
        });
    }

    public void show(String message) {
        show();//必须先调用，否则异常
        setMessage(message);
    }

    public void show(String leftStr, String rightStr, String message) {
        show();//必须先调用，否则异常
        tvCancel.setText(leftStr);
        tvSubmit.setText(rightStr);
        setMessage(message);
    }

    public void show(String title, String leftStr, String rightStr, String message) {
        show();//必须先调用，否则异常
        // A null title hides the whole title row; the other overloads leave the row as the layout
        // defines it.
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
        // super.show() creates the dialog on first use by running onCreate, which is why the
        // overloads call show() before touching the text views.
        super.show();

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        WindowManager win = activity.getWindowManager();
        Point point = new Point();
        win.getDefaultDisplay().getSize(point);
        // 设置Dialog width, 宽度设置为宽度的0.6
        params.width = (int) (point.x * 0.6);

        this.getWindow().setAttributes(params);
    }

    /**
     * Lets one listener serve several dialogs by telling them apart.
     */
    private int showDialogId = 0;

    public void setShowDialogId(int id) {
        showDialogId = id;
    }

    private OnDialogConfirmListener onDialogConfirmListener;

    public interface OnDialogConfirmListener {

        public void confirm(int id);
    }

    public void setOnDialogConfirmListener(OnDialogConfirmListener onDialogConfirmListener) {
        this.onDialogConfirmListener = onDialogConfirmListener;
    }

    private OnDialogClickListener onDialogClickListener;

    public interface OnDialogClickListener {

        public void leftClick(int id);

        public void rightClick(int id);
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }
}
