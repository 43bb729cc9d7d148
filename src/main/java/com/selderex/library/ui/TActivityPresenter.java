/*
 * Helper that an activity holds to register itself with TActivityManager on create and to remove
 * itself on back or destroy. It also shows long toasts through a single Toast instance that it
 * reuses.
 */
package com.selderex.library.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.sellevan.library.ui.TActivityManager;

public class TActivityPresenter {

	private Activity activity;

	private Toast toast;

	public TActivityPresenter(Activity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		TActivityManager.getTActivityManager().addActivity(activity);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;
		// Only the first back event finishes the activity, not the repeats sent while the key is
		// held; returning true tells the caller the key was consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

			if (toast != null) {
				toast.cancel();
				toast = null;
			}

			TActivityManager.getTActivityManager().finishActivity(activity);
			flag = true;
		}

		return flag;
	}

	public void finish() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	public void finishActivity() {
		TActivityManager.getTActivityManager().finishActivity(activity);
	}

	public void onDestroy() {
		TActivityManager.getTActivityManager().finishActivity(activity);
		// Releases the activity so this presenter no longer holds a reference to it after
		// destruction.
		this.activity = null;
	}

	public void showToastMessage(String info) {
		// Blank or whitespace-only text shows nothing. Reusing the existing toast makes a new
		// message replace the shown text instead of stacking another toast.
		if (info != null && info.trim().length() > 0) {
			if (toast != null)
				toast.setText(info);
			else
				toast = Toast.makeText(activity, info, Toast.LENGTH_LONG);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}

	protected void showToastMessage(View v) {

		if (toast == null) {
			toast = new Toast(activity);
		}
		toast.setView(v);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}
