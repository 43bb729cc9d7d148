/*
 * Broadcast receiver whose onReceive has an empty body, so every delivered intent is ignored.
 */
package com.norretia.mohuan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LauncherReceiver extends BroadcastReceiver  {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
