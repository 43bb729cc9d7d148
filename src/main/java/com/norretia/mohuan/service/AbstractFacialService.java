/*
 * Base Android service that times a facial-mask session and, when time runs out, broadcasts a
 * finish intent to FacialFinishReceiver. onCreate picks an alarm helper by API level. The start,
 * continue, cancel and finish methods all go through that one helper. The helper holds a single
 * PendingIntent, and prepare cancels it first, so each reschedule replaces the earlier alarm.
 * Subclasses decide how the session notification from buildFacialingNotice is shown by overriding
 * startForeground and stopForeground. onCreate must run before any public method, because the
 * helper and time format are null until then.
 */
package com.norretia.mohuan.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.norretia.mohuan.R;
import com.norretia.mohuan.receiver.FacialFinishReceiver;
import com.norretia.mohuan.receiver.NotificationClickReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AbstractFacialService extends Service {

    protected static final String tag = "BluetoothService_Timer";
    public static final int FOREGROUND_NOTICE_ID = 1;
    public static final int FACIAL_FINISH_NOTICE_ID = 2;
    public static final String FINISH_FACIAL_NOTICE_TAG = "finish.facial.notice.tag";
    public static final String FINISH_FACIAL_NOTICE_CLEAN_STAGING_DATA_TAG = "finish.facial.notice.clean.staging.data.tag";

    protected FinishFacialAlarmer finishFacialAlarmer;
    protected SimpleDateFormat timeFormat;


    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the 24-hour clock, so a start at quarter past two in the afternoon shows as 14:15.
        timeFormat = new SimpleDateFormat("HH:mm");
        // From KitKat on, AlarmManager.set may be batched and delivered late, so the newer helper
        // uses setExact to keep the finish time exact.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            finishFacialAlarmer = new FinishFacialAlarmerLess19();
        } else {
            finishFacialAlarmer = new FinishFacialAlarmerMore19();
        }
    }

    /**
     * Here this only delegates to continueFacialMask; subclasses override it to show the session
     * notification before scheduling.
     */
    public void startFacialMask(long restFacialSecond) {
        Log.i(tag, "Starting: The facial mask rest second => " + restFacialSecond);
        continueFacialMask(restFacialSecond);
    }

    public void continueFacialMask(long restFacialSecond) {
        Log.i(tag, "Continue: The facial mask rest second => " + restFacialSecond);
        finishFacialAlarmer.prepare(restFacialSecond);
    }

    public void cancelFacialMask() {
        Log.i(tag, "The facial mask been canceled. ");
        finishFacialAlarmer.cancel();
    }

    public void finishFacialMask(boolean cleanStagingData) {
        Log.i(tag, "The facial mask been finished. ");
        // Finishing now also removes any pending alarm, so the finish broadcast is not delivered a
        // second time later.
        finishFacialAlarmer.deliver(cleanStagingData);
    }

    /**
     * startMillis is epoch milliseconds; it is only formatted into the notification text.
     */
    protected void startForeground(long startMillis) {
        //构建通知
        Notification notice = buildFacialingNotice(startMillis);
        //以前台模式启动服务
        startForeground(FOREGROUND_NOTICE_ID, notice);
    }

    protected void stopForeground() {
        stopForeground(true);
    }

    protected Notification buildFacialingNotice(long startMillis) {
        String message = "正在面膜中，本次体验开始时间为" + timeFormat.format(new Date(startMillis));
        Intent notificationIntent = new Intent(this, NotificationClickReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, 0);
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle("魔幻组合")
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setWhen(0)
                .setOngoing(true);
        return builder.build();
    }

    /**
     * Inner, non-static helper so it can use the service's context and sendBroadcast; it is built
     * in onCreate, after super.onCreate, when getApplicationContext is available.
     */
    private abstract class FinishFacialAlarmer {
        protected AlarmManager alarmManager;
        protected PendingIntent pendingIntent;
        protected Intent doneIntent;

        public FinishFacialAlarmer() {
            Context context = getApplicationContext();
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            doneIntent = new Intent(context, FacialFinishReceiver.class);
            // Both the alarm and a manual deliver send this same intent, so the receiver sees this
            // flag as true in both cases.
            doneIntent.putExtra(FINISH_FACIAL_NOTICE_TAG, true);
            pendingIntent = PendingIntent.getBroadcast(context, 0, doneIntent, 0);
        }

        public void deliver(boolean cleanStagingData) {
            Log.d(tag, "deliver finish facial.");
            // The extra stays on the shared doneIntent, so each deliver call overwrites the value
            // left by the previous one.
            doneIntent.putExtra(FINISH_FACIAL_NOTICE_CLEAN_STAGING_DATA_TAG, cleanStagingData);
            // Cancel comes before sending so a scheduled alarm cannot also fire after this manual
            // finish.
            cancel();
            sendBroadcast(doneIntent);
        }

        public abstract void prepare(long restFacialSecond);

        public void cancel() {
            alarmManager.cancel(pendingIntent);
        }

    }

    private class FinishFacialAlarmerLess19 extends FinishFacialAlarmer {

        @Override
        public void prepare(long restFacialSecond) {
            cancel();
            // ELAPSED_REALTIME counts from boot and is unaffected by wall-clock changes; for
            // example, 600 rest seconds sets the trigger to now plus 600000 ms. The multiply is
            // done in long, because restFacialSecond is a long.
            long triggerAtTime = SystemClock.elapsedRealtime() + 1000 * restFacialSecond;
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
        }

    }

    private class FinishFacialAlarmerMore19 extends FinishFacialAlarmer {

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void prepare(long restFacialSecond) {
            cancel();
            long triggerAtTime = SystemClock.elapsedRealtime() + 1000 * restFacialSecond;
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
        }

    }

}
