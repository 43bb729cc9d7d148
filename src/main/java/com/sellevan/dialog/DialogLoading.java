/*
 * A loading dialog whose layout, theme and cancelability are chosen through its constructors. The
 * layout is inflated in onCreate when the dialog is first shown. setLoadingMessage updates the
 * text view inside that layout once it exists, looking it up once and reusing it.
 */
package com.sellevan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellevan.library.R;

public class DialogLoading extends Dialog {

    private Context context = null;
    public static DialogLoading dialogLoading = null;
    public View view;
    public DialogLoading(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.layoutID = R.layout.dialog_loading;
    }

    /**
     * The three-argument form below passes true here, while the theme-only and context-only forms
     * leave isCancel false.
     */
    public DialogLoading(Context context, int theme, int layoutID, boolean isCancel) {
        super(context, theme);
        this.context = context;
        this.layoutID=layoutID;
        this.isCancel = isCancel;
    }
    public DialogLoading(Context context, boolean isCancel) {
    	super(context,R.style.DialogLoading);
    	this.context = context;
    	this.layoutID=R.layout.dialog_loading;
    	this.isCancel = isCancel;
    }
    public DialogLoading(Context context) {
        this(context, R.style.DialogLoading);
        this.context = context;
        this.layoutID = R.layout.dialog_loading;
    }

    public DialogLoading(Context context, int theme, int layoutID) {
        this(context, theme, layoutID, true);
    }

    /** 单实例 */
    public static DialogLoading getInstance(Context _context) {
        // Overwrites the static field with the newest dialog.
        dialogLoading = new DialogLoading(_context, R.style.DialogLoading);
        dialogLoading.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialogLoading;
    }

    /** 是否能点击消失 */
    private boolean isCancel = false;
    /** 布局 */
    private int layoutID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout chosen by the constructor is inflated here, so view stays null until the
        // first show.
        view = View.inflate(context, layoutID, null);

        setTitle(null);
        setContentView(view);
        // With isCancel false, back presses and outside taps leave the dialog up; it must be
        // dismissed in code.
        setCancelable(isCancel);
    }

    /** 显示进度详情 */
    private TextView loadingText;
    private ProgressBar progressBar;

    public void setLoadingMessage(String msgLoading) {
        // Before this dialog has been shown (its view is inflated in onCreate), the message is dropped.
        if (view != null) {

            // The lookup is cached after the first call, so later calls skip findViewById.
            if (loadingText == null) {
                loadingText = (TextView) view.findViewById(R.id.DialogLoading_tvLoadingText);
            }
            loadingText.setText(msgLoading);
        }
    }

}
