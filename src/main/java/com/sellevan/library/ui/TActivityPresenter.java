/*
 * Holds the activity-side logic shared by the library's activity base classes: it registers the
 * activity with TActivityManager on create, removes it on back press, explicit finish or destroy,
 * and keeps a single reusable Toast. The owning activity must forward its lifecycle calls in
 * order, with onCreate first and onDestroy last, because onDestroy clears the activity reference
 * that toasts are built from.
 */
package com.sellevan.library.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

public class TActivityPresenter {

    // Toast消息
    private Toast toast;

    private Activity activity;

    public TActivityPresenter(Activity activity) {
        this.activity = activity;
    }

    /*************************************
     * 生命周期方法
     ***********************************/

    public void onCreate(Bundle savedInstanceState) {
        TActivityManager.getTActivityManager().addActivity(activity);
    }

    /**
     * 监听到返回键异常退出
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event acts; holding the key produces repeats with a non-zero
        // repeat count, which are ignored here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            TActivityManager.getTActivityManager().finishActivity(activity);
        }
    }

    public void finish() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * 正常关闭finish()
     */
    public void finishActivity() {
        TActivityManager.getTActivityManager().finishActivity(activity);
    }

    public void onDestroy() {
        TActivityManager.getTActivityManager().finishActivity(activity);
        activity = null;
    }

    /**
     * 显示吐司
     *
     * @param msg
     */
    public void showToastMessage(String msg) {
        // Null, empty or whitespace-only text such as "  " shows nothing and leaves any existing
        // toast untouched.
        if (msg == null || msg.trim().length() <= 0) {
            return;
        }
        if (toast != null) {
            toast.setText(msg);
        } else {
            toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
        }
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 自定义吐司
     *
     * @param view
     */
    protected void showToastMessage(View view) {
        // An existing toast is reused, so a toast first created for text gets its view replaced by
        // the custom one.
        if (toast == null) {
            toast = new Toast(activity);
        }
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

}
