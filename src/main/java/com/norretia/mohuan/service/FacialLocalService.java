/*
 * Bound, sticky form of the facial service that runs as a true foreground service with the session
 * notification while a mask is on, and drops it on cancel or finish. Clients bind and get the
 * instance through ServiceFacialBinder.
 */
package com.norretia.mohuan.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.selderex.library.common.AppFacialConfig;

public class FacialLocalService extends AbstractFacialService {

    @Override
    public void startFacialMask(long restFacialSecond) {
        long facialStartTime = AppFacialConfig.getCurrentFacailStartTime(this);
        // The stored start time is in seconds and is scaled to milliseconds for the notification
        // text.
        startForeground(facialStartTime * 1000);
        super.startFacialMask(restFacialSecond);
    }

    @Override
    public void cancelFacialMask() {
        super.cancelFacialMask();
        // The alarm is cancelled first and the foreground notification is removed after.
        stopForeground();
    }

    @Override
    public void finishFacialMask(boolean cleanStagingData) {
        super.finishFacialMask(cleanStagingData);
        stopForeground();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //被系统杀死后自动重启服务
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceFacialBinder();
    }

    public class ServiceFacialBinder extends Binder {
        public FacialLocalService getService() {
            return FacialLocalService.this;
        }
    }
}
