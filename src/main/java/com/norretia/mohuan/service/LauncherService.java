/*
 * Started service with no binding support: onBind returns null and no lifecycle work is defined.
 */
package com.norretia.mohuan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class LauncherService extends Service {

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
}
