/*
 * Opens the app when a notification action is broadcast. If SystemUtil reports the process alive,
 * it starts TDDSMainActivity in a new task; otherwise it starts the package's launcher activity as
 * a fresh launch.
 */
package com.norretia.mohuan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norretia.mohuan.comm.SystemUtil;
import com.norretia.mohuan.ui.main.TDDSMainActivity;

/**
 * 通知行为事件广播接收器
 */
public class NotificationClickReceiver extends BroadcastReceiver {
	private final static String TAG = "NoticeLauncher";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SystemUtil.isAppAlive(context)) {
            Log.d(TAG, "the app process is alive");
            Intent mainIntent = new Intent(context, TDDSMainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        } else {
            Log.d(TAG, "the app process is dead");
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(SystemUtil.PACKAGE_NAME);
            // RESET_TASK_IF_NEEDED makes this launch behave like one from the home screen, reusing
            // or resetting the existing task.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
        }
    }
}
