/*
 * Coordinates a mask session across two services. The remote service is started in the constructor
 * and reached only by broadcasts. FacialLocalService is bound in the constructor and called
 * directly once onServiceConnected delivers its binder. startFacialMask records the session
 * through FacialEverytimeValueService and AppFacialConfig, then sends the remaining seconds to
 * both services; notifyShouldRuntime, cancelFacialMask and finishFacialMask send their events to
 * both in the same way. Local calls are skipped until the binding connects, and a session started
 * before then is replayed from the saved value in onServiceConnected.
 */
package com.norretia.mohuan.service;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selderex.library.cache.service.FacialEverytimeValueService;
import com.selderex.library.common.AppConfig;
import com.selderex.library.common.AppFacialConfig;
import com.selderex.library.entity.FacialEverytimeValue;
import com.selderex.library.ui.XDMApplication;

/**
 * 服务的协调者。
 *
 */

public class FacialServiceScheduler {

    private static final String TAG = "BluetoothService_Back";

    public static final Class<? extends Service> REMOTE_WORK_SERVICE = FacialRemoteService.class;

    private Activity activity;
    private XDMApplication application;

    /**
     * The session prepared by the last startFacialMask; it stays null until then, and
     * onServiceConnected checks it to decide whether to start the local service.
     */
    private FacialEverytimeValue facialEverytimeValue;
    private FacialEverytimeValueService facialEverytimeValueService;
    private FacialLocalService facialLocalService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is cast to FacialLocalService.ServiceFacialBinder, so this connection
            // only works with that service's binder.
            FacialServiceScheduler.this.facialLocalService = ((FacialLocalService.ServiceFacialBinder) service).getService();

            if (facialEverytimeValue != null) {
                //开始面膜服务
                long restFacialSecond = facialEverytimeValue.getAfterTime() - System.currentTimeMillis() / 1000;
                startFacialLocalService(restFacialSecond);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };


    /**
     * Binding is asynchronous, so facialLocalService stays null until onServiceConnected runs.
     */
    public FacialServiceScheduler(XDMApplication application, Activity activity) {
        this.activity = activity;
        this.application = application;

        //开始远程面膜服务
        application.startService(new Intent(application, REMOTE_WORK_SERVICE));
        application.bindService(new Intent(application, FacialLocalService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        facialEverytimeValueService = FacialEverytimeValueService.getInstance(application);
    }

    /**
     * Unbinds only after the connection has delivered the service; the remote service is neither
     * stopped nor signalled here.
     */
    public void onDestory() {
        if (facialLocalService != null) {
            application.unbindService(serviceConnection);
        }
    }

    public FacialEverytimeValue startFacialMask(String deviceName, String address, long finishedSecond) {
        this.facialEverytimeValue = facialEverytimeValueService.prepareCurrentFacialEverytimeValue(application.getAppUser().getUserId(), deviceName, finishedSecond);
        // Remaining whole seconds, truncated toward zero: with afterTime*1000 being 899500 ms
        // ahead of now, this gives 899.
        long startTime = (facialEverytimeValue.getAfterTime() * 1000 - System.currentTimeMillis()) / 1000;
        AppFacialConfig.startCurrentFacialData(application, facialEverytimeValue, address);
        AppFacialConfig.setLastFacailStartTime(application, facialEverytimeValue.getBeforeTime());
        //开始远程面膜服务
        startFacialRemoteService(startTime);

        //开始本地面膜服务
        startFacialLocalService(startTime);


        return facialEverytimeValue;
    }

    /**
     * Only positive multiples of 10 are forwarded, so 890 passes while 895 and 0 are dropped; with
     * a per-second caller, both services are synced every ten seconds.
     */
    public void notifyShouldRuntime(long restFicialSecond) {
        if (restFicialSecond > 0)
            if (restFicialSecond % 10 == 0) {
                notifyFacialLocalService(restFicialSecond);
                notifyFacialRemoteService(restFicialSecond);
            }
    }

    /**
     * Steps run in order inside one try, so a Throwable from an earlier step skips the later ones,
     * e.g. neither service is cancelled if clearing the stored record fails; the error is only
     * logged.
     */
    public void cancelFacialMask() {
        Log.d(TAG, "Cancel Facial Mask Service...");
        try {
            facialEverytimeValueService.cancelUnfinishedFacialEverytimeValue(AppConfig.getCurrentUserId(application));
            AppFacialConfig.clearCurrentFacialData(application);

            cancelFacialLocalService();
            cancelFacialRemoteService();
        } catch (Throwable t) {
            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>error: " + t.getMessage());
        }

    }

    /**
     * Unlike cancel, this leaves the stored record and AppFacialConfig untouched and only signals
     * both services.
     */
    public void finishFacialMask() {

        finishFacialLocalService();
        finishFacialRemoteService();
    }

    /**
     * No-op until the local service is bound; onServiceConnected starts it later from the saved
     * session.
     */
    private void startFacialLocalService(long restFacialSecond) {
        if (this.facialLocalService != null) {
            this.facialLocalService.startFacialMask(restFacialSecond);
        }
    }

    /**
     * 开始远程面膜服务
     *
     * @param restFacialSecond
     */
    private void startFacialRemoteService(long restFacialSecond) {
        // Sent with sendBroadcast, so any receiver registered for this action gets the start, with
        // the remaining seconds under the shared rest-second extra key.
        Intent intentMain = new Intent(
                FacialRemoteService._BROADCAST_FACIAL_START);
        intentMain.putExtra(FacialRemoteService._BROADCAST_FACIAL_REST_SECOND, restFacialSecond);
        this.application.sendBroadcast(intentMain);
    }

    private void notifyFacialLocalService(long restFicialSecond) {
        if (facialLocalService != null) {
            facialLocalService.continueFacialMask(restFicialSecond);
        }
    }


    /**
     * Uses the same rest-second extra key as start but the TIME action, so receivers can tell a
     * resync from a new start.
     */
    private void notifyFacialRemoteService(long restFicialSecond) {
        Intent intentMain = new Intent(
                FacialRemoteService._BROADCAST_FACIAL_TIME);
        intentMain.putExtra(FacialRemoteService._BROADCAST_FACIAL_REST_SECOND, restFicialSecond);
        this.application.sendBroadcast(intentMain);
    }

    private void cancelFacialLocalService() {
        if (this.facialLocalService != null) {
            this.facialLocalService.cancelFacialMask();
        }

    }


    /**
     * The cancel broadcast carries no extras; the action alone identifies it.
     */
    private void cancelFacialRemoteService() {
        Intent intentMain = new Intent(
                FacialRemoteService._BROADCAST_FACIAL_CANCEL);
        this.application.sendBroadcast(intentMain);
    }

    private void finishFacialLocalService() {
        if (this.facialLocalService != null) {
            this.facialLocalService.finishFacialMask(true);
        }
    }

    private void finishFacialRemoteService() {
        Intent intentMain = new Intent(
                FacialRemoteService._BROADCAST_FACIAL_FINISH);
        this.application.sendBroadcast(intentMain);
    }


}
