/*
 * Unbound form of the facial service, driven by broadcasts. onCreate registers four receivers that
 * map the start, countdown, cancel and finish actions onto the base class methods, plus one that
 * sets a wall-clock alarm to open SplashActivity. Instead of a real foreground service, it posts
 * and cancels the session notification through NotificationManager under FOREGROUND_NOTICE_ID. On
 * creation it restores any session stored in AppFacialConfig, so a restarted process resumes the
 * countdown or settles one that has run out. Start times from AppFacialConfig are treated as
 * seconds and turned into milliseconds only for the notification.
 */
package com.norretia.mohuan.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.manager.RequestManager;
import com.selderex.library.common.AppConfig;
import com.selderex.library.common.AppFacialConfig;
import com.norretia.mohuan.ui.start.SplashActivity;

public class FacialRemoteService extends AbstractFacialService {

    public static final String _BROADCAST_MASK_ALARM_START = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_MASK_SETTING_START";  // 开始闹钟广播
    public static final String _BROADCAST_MASK_ALARM_SECOND = "com.selderex.mask.alarm.second";     // 相差的时间

    public static final String _BROADCAST_FACIAL_START = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_START";      // 开始协议
    public static final String _BROADCAST_FACIAL_FINISH = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_FINISH";    // 完成协议
    public static final String _BROADCAST_FACIAL_CANCEL = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_CANCEL";    // 取消协议
    public static final String _BROADCAST_FACIAL_TIME = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_TIME";        // 倒计时协议
    public static final String _BROADCAST_FACIAL_REST_SECOND = "com.selderex.mask.rest.second";     // 剩余时间

    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化
        Log.e(tag, "后台守护服务启动了>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        RequestManager.getInstance().init(getApplication());
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // 广播接收器
        BroadcastReceiver startFacialMaskReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(tag, "Has received intent :startFacialMaskReceiver");
                // A missing extra gives 0 seconds, which schedules the finish alarm for the
                // current moment.
                long restMaskSecond = intent.getLongExtra(_BROADCAST_FACIAL_REST_SECOND, 0);
                // These two values are only logged; they do not change what startFacialMask does.
                long currentFicailValueId = AppFacialConfig.getCurrentFacialDataId(context);
                int currentFinishStatus = AppFacialConfig.getCurrentFacialMaskStatus(context);
                Log.d(tag, ">>>>>>>>>>>>>>>>>>>>>Has received the finish facial data: {id: " + currentFicailValueId + ", status: " + currentFinishStatus + "}");
                startFacialMask(restMaskSecond);
            }
        };
        BroadcastReceiver timeFacialMaskReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(tag, "Has received time intent.");
                long restMaskSecond = intent.getLongExtra(_BROADCAST_FACIAL_REST_SECOND, 0);
                continueFacialMask(restMaskSecond);
            }
        };
        BroadcastReceiver cancelFacialMaskReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(tag, "Has received cancel intent.");
                cancelFacialMask();
            }
        };
        BroadcastReceiver finishFacialMaskReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(tag, "Has received finish intent.");
                // A broadcast finish always asks to clear staging data, unlike the restore path in
                // initFacialMask, which passes false.
                finishFacialMask(true);
            }
        };

        BroadcastReceiver startMaskAlarmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(tag, "Has received intent :startMaskAlarmReceiver start");
                // 获取开始闹钟是相差的时间
                long remindAllLong = intent.getLongExtra(_BROADCAST_MASK_ALARM_SECOND, 0);
                // The received value is used as an RTC_WAKEUP trigger, so it is read as wall-clock
                // epoch milliseconds, not as a relative delay.
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Intent intentForAlarm = new Intent(context, SplashActivity.class);

                // PendingIntent这个类用于处理即将发生的事情
                PendingIntent pi = PendingIntent.getActivity(context, 0, intentForAlarm, 0);

                alarmManager.set(AlarmManager.RTC_WAKEUP, remindAllLong, pi);
                Log.i(tag, "Has received intent :startMaskAlarmReceiver end");
            }
        };

        registerReceiver(startFacialMaskReceiver, new IntentFilter(_BROADCAST_FACIAL_START));
        registerReceiver(timeFacialMaskReceiver, new IntentFilter(_BROADCAST_FACIAL_TIME));
        registerReceiver(cancelFacialMaskReceiver, new IntentFilter(_BROADCAST_FACIAL_CANCEL));
        registerReceiver(finishFacialMaskReceiver, new IntentFilter(_BROADCAST_FACIAL_FINISH));
        registerReceiver(startMaskAlarmReceiver, new IntentFilter(_BROADCAST_MASK_ALARM_START));
        // 初始化面膜状态
        initFacialMask();
    }

    /**
     * Rest time is start plus the session length minus now, all in seconds. With a hypothetical
     * 900-second length and a start 100 s ago, the rest is 800 and the countdown resumes. If the
     * session ended 30 s ago, the rest is -30 and it finishes without clearing staging data. If it
     * ended 120 s ago, only the notification is removed. A rest of exactly 0 takes the finish
     * branch.
     */
    protected void initFacialMask() {
        // 获得他的状态
        int currentFinishStatus = AppFacialConfig.getCurrentFacialMaskStatus(this);
        if (currentFinishStatus == AppFacialConfig.FACIAL_STATUS_CANCELED) {
            // A cancelled session only loses its notification; no alarm is touched here.
            stopForeground();
        } else {
            long facialStartTime = AppFacialConfig.getCurrentFacailStartTime(this);    // 传递的过来的数据
            // Integer division truncates the current time to whole seconds before the subtraction.
            long restFicialSecond = facialStartTime - System.currentTimeMillis() / 1000 + AppConfig._FACIAL_TIME_COUNT;    // 面膜利用开始使用面膜时间和当前时间，获取剩余的时间
            if (restFicialSecond > 0) {
                // Passes seconds; the override below does the scaling to milliseconds.
                startForeground(facialStartTime);
                continueFacialMask(restFicialSecond); // 继续面膜
            } else if (restFicialSecond > -60) {
                finishFacialMask(false);  // 完成面膜
            } else {
                stopForeground(); // 取消面膜
            }
        }
    }

    @Override
    protected void startForeground(long startMillis) {
        Log.e(tag, "守候进程>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Start to foreground.....");
        //构造通知
        Notification notice = super.buildFacialingNotice(startMillis * 1000);
        notificationManager.notify(FOREGROUND_NOTICE_ID, notice);
    }

    @Override
    protected void stopForeground() {
        Log.d(tag, "Stop foreground.....");
        notificationManager.cancel(AbstractFacialService.FOREGROUND_NOTICE_ID);
    }

    @Override
    public void startFacialMask(long restFacialSecond) {
        long facialStartTime = AppFacialConfig.getCurrentFacailStartTime(this);
        // Seconds are passed on purpose, because the overridden startForeground converts them.
        startForeground(facialStartTime);
        super.startFacialMask(restFacialSecond);
    }

    @Override
    public void cancelFacialMask() {
        super.cancelFacialMask();
        stopForeground();
    }

    @Override
    public void finishFacialMask(boolean cleanStagingData) {
        super.finishFacialMask(cleanStagingData);
        stopForeground();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means this service can only be started, not bound.
        return null;
    }


}
