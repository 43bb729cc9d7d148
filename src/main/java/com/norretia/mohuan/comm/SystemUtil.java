/*
 * Queries the ActivityManager to tell whether the main screen is the root of the top task, and
 * whether a process named exactly after the package is running.
 */
package com.norretia.mohuan.comm;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.norretia.mohuan.ui.main.TDDSMainActivity;

import java.util.List;

public class SystemUtil {

    public static final String PACKAGE_NAME = "com.norretia.mohuan";

    public static final Class<? extends Activity> MAIN_FACIAL_ACTIVITY = TDDSMainActivity.class;
    private static final String tag = SystemUtil.class.getSimpleName();
	
	public static boolean isMainActivityRunning(Context context) {
    	try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Activity.ACTIVITY_SERVICE);
			// Only the topmost task is read; an empty list throws IndexOutOfBoundsException, which
			// the catch below turns into false.
			ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
			String name = info.baseActivity.getClassName();
			// True only when the main activity started that task, even if another screen now sits
			// on top of it.
			return name.equals(MAIN_FACIAL_ACTIVITY.getName());
    	} catch (Throwable th) {
    		Log.e(tag, "Check the main activity running error: " + th.getMessage());
    		return false;
    	}
	}

    // 判断一个app是否已经启动
    public static boolean isAppAlive(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (int i = 0; i < processInfos.size(); i++) {
            // Matching is exact, so a process name with a suffix such as ":remote" does not count.
            if (processInfos.get(i).processName.equals(PACKAGE_NAME)) {
                Log.d(tag, "the app is running");
                return true;
            }
        }
        Log.d(tag, "the app is not running");
        return false;
    }
	
}
