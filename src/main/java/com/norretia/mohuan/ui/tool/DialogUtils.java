/*
 * Single-instance enum that builds CustomDialog instances from a type and a message. One method
 * shows the dialog, closes it after two seconds and then calls the OnFinish callback. Another
 * shows it and returns it for the caller to dismiss, and the third returns the configured builder
 * without showing anything.
 */
package com.norretia.mohuan.ui.tool;

import android.content.Context;
import android.os.CountDownTimer;

import com.norretia.mohuan.widget.CustomDialog;
import com.norretia.mohuan.widget.CustomDialog.DialogType;

public enum DialogUtils {
	INSTANCE;

	public void showCustomDialog(Context c, DialogType type, String message, final OnFinish onFinish){
		CustomDialog.Builder builder = new CustomDialog.Builder(c);
		builder.setDialogType(type);
		builder.setMessage(message);
		final CustomDialog dialog = builder.create();
		dialog.show();
		// Runs 2000 ms with an empty 1000 ms tick. onFinish is called with no null check, so a
		// callback must be passed.
		new CountDownTimer(2000, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
				onFinish.onFinish();
			}
		}.start();
	}

	public CustomDialog showCustomDialogWithoutTimer(Context c, DialogType type, String message){
		CustomDialog.Builder builder = new CustomDialog.Builder(c);
		builder.setDialogType(type);
		builder.setMessage(message);
		final CustomDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Nothing is shown here; the caller must create and show the dialog from the returned builder.
	 */
	public CustomDialog.Builder showCustomDialogWithoutTimer2(Context c, DialogType type, String message){
		CustomDialog.Builder builder = new CustomDialog.Builder(c);
		builder.setDialogType(type);
		builder.setMessage(message);
		return builder;
	}

	public interface OnFinish{
		public void onFinish();
	}


}
