/*
 * Asks the user to confirm leaving the account and reports the choice through the onClickListener
 * interface. getInstance creates the dialog centred, and onCreate inflates the layout and routes
 * both buttons to onClick. onClick dismisses the dialog and calls confirm or cancel. Each show()
 * also clears the whole take_camera_image_path preferences file, which is the same file
 * DialogPhotos uses to keep its saved camera image path.
 */
package com.norretia.mohuan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norretia.mohuan.R;

/**
 * 	退出账号Dialog
 */
public class DialogExitLogin  extends Dialog implements View.OnClickListener{

	private Activity activity;

	private View view;
	private TextView tvConfirm;// 确定
	private TextView tvCancel;// 取消
	private static DialogExitLogin dialog = null;
	private int layoutID;

	public static DialogExitLogin getInstance(Activity context) {
		dialog = new DialogExitLogin(context, R.style.DialogDefault);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	public DialogExitLogin(Activity context, int theme) {
		super(context, theme);
		this.activity = context;
		layoutID = R.layout.dialog_exit_login;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(activity, layoutID, null);
		initView();
		setTitle(null);
		setContentView(view);
		// The back key closes the dialog; touching outside does not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}
	@Override
    public void show() {
        // The guard stops a repeated call from showing the dialog again, but the preference
        // clearing and width setting below still run on every call.
        if(!isShowing()){
        	super.show();
	    }
		getSharedPreferences(activity).edit().clear().commit();
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
		dialog.getWindow().setAttributes(p); // 设置生效
    }

    private static SharedPreferences getSharedPreferences(Activity activity) {
    	return activity.getSharedPreferences("take_camera_image_path", Context.MODE_PRIVATE);
    }
    
	private void initView() {
		tvConfirm = (TextView) view.findViewById(R.id.DialogTakePhotos_tvConfirm);//确定
		tvCancel = (TextView) view.findViewById(R.id.DialogTakePhotos_tvCancel);//取消
		tvConfirm.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	public void setOnClickListener(onClickListener listener){
		this.onClickListener = listener;
	}

	@Override
	public void onClick(View view) {
		// The dismiss comes first, so the dialog is already closing when confirm or cancel runs.
		dismiss();
		// The listener has no null check here, so setOnClickListener must be called before either
		// button can be pressed.
		if (view.getId() == R.id.DialogTakePhotos_tvCancel) {//取消
			onClickListener.cancel();
			dismiss();
		} else if (view.getId() == R.id.DialogTakePhotos_tvConfirm) {//确定
			onClickListener.confirm();
		}
	}

	private DialogExitLogin.onClickListener onClickListener;
	public interface onClickListener {
		void confirm();
		void cancel();
	}
}
