/*
 * Bound service that wraps the shared BluetoothService. onCreate registers an ETKBluetoothListener
 * and a logout receiver, and the public methods pass commands straight to BluetoothService. Device
 * callbacks are passed on to the single FacialServiceListener, and some also update the connection
 * fields, an ownership flag and a one-second countdown timer. The flag is set by onStartFacialId
 * or by an idle work report, and onDeviceWorkInfo disconnects the device whenever the flag is
 * false. The countdown plays a finish sound when it reaches one and stops below zero; a logout
 * broadcast stops it and disconnects.
 */
package com.norretia.mohuan.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.selderex.library.entity.AppUser;
import com.norretia.mohuan.R;
import com.norretia.mohuan.bluetooth.BluetoothLeDevice;
import com.norretia.mohuan.bluetooth.BluetoothService;
import com.norretia.mohuan.bluetooth.config.BlueToothState;
import com.norretia.mohuan.bluetooth.listener.ETKBluetoothListener;
import com.norretia.mohuan.ui.TDDSApplication;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙
 */
public class ServiceFacial extends Service{

    private static final String TAG = ServiceFacial.class.getSimpleName();

    private BluetoothService bluetoothService;
    private SoundPool soundPool;

    /**
     * Currently connected device; set to null on disconnect, failed connect, logout and destroy.
     */
    private BluetoothLeDevice connectionBluetoothLeDevice;
    /**
     * Last connected device, kept across disconnects so connectionBluetoothDeviceRetry can
     * reconnect; only logout and onDestroy clear it.
     */
    private BluetoothLeDevice connectionPreBluetoothLeDevice;

    private Timer timer;
    /**
     * Full session length in one-second ticks (900 = 15 minutes); also the exclusive upper bound
     * for resuming from a work report.
     */
    public static final long _FACIAL_COUNTDOWN_TIME = 900;
    /**
     * Remaining ticks; set by startCountdownTimeTimerTask and decremented on the Timer thread.
     */
    private long countdownTime;

    private static final int _HANDLER_WHAT_COUNTDOWN_TIME = 20;

    private FacialServiceListener serviceFacialListener;

    private TDDSApplication application;
    private IntentFilter broadcastReceiverIntentFilterLogout = new IntentFilter("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGOUT");
    private AppUser appUser;
    /**
     * Whether the connected device may be used by this user; starts false, becomes true on an idle
     * report or a zero or matching start id, and false on a mismatched id.
     */
    private boolean isStartBluetoothUserIdFlag = false;

    private final ETKBluetoothListener bluetoothListener = new ETKBluetoothListener() {
        @Override
        public void onBluetoothStateChange(BlueToothState state) {
            if (serviceFacialListener != null) {
                serviceFacialListener.onBluetoothStateChange(state);
            }

            switch (state) {
                case BleConnected:
                    connectionBluetoothLeDevice = bluetoothService.getConnectionBluetoothDevice();
                    connectionPreBluetoothLeDevice = connectionBluetoothLeDevice;

                    // 更新面膜当前状态
                    bluetoothService.queryBluetoothDeviceInfo();

                    break;

                case BleDisConnected:
                    // 如果蓝牙断开，停止计时功能
                    stopCountdownTimeTimerTask();

                    connectionBluetoothLeDevice = null;
                    break;
                case BleFailConnect:
                    // A failed connect clears only the current device, so a retry still targets
                    // the previous one.
                    connectionBluetoothLeDevice = null;

                    break;
            }
        }

        @Override
        public void onBatteryStatus(int batteryStatus, int batteryLevel) {
            if (serviceFacialListener != null) {
                serviceFacialListener.onBatteryStatus(batteryStatus, batteryLevel);
            }
        }

        @Override
        public void onDeviceWorkInfo(int workStatus, int workRunTime, int strength) {
            // Idle is status 0 with runtime 0; the flag is set before forwarding so the listener
            // already sees an idle device as usable, while busy reports keep the last
            // onStartFacialId result.
            if (workStatus == 0x00 && workRunTime ==  0) {
                isStartBluetoothUserIdFlag = true; // 设备空闲时默认可用
            }

            if (serviceFacialListener != null) {
                serviceFacialListener.onDeviceWorkInfo(isStartBluetoothUserIdFlag, workStatus, workRunTime, strength);
            }

            if (isStartBluetoothUserIdFlag) {
                // 如果当前状态正在工作，更新计时功能
                if (workStatus > 0 && workRunTime > 0 && workRunTime < _FACIAL_COUNTDOWN_TIME) {
                    startCountdownTimeTimerTask(workRunTime);
                }
            }

            // 不是我的用户打开就断开
            if (!isStartBluetoothUserIdFlag) {
                bluetoothService.disconnectBluetoothDevice();
            }
        }

        @Override
        public void onDeviceWorkStrength(int strength) {
            if (serviceFacialListener != null) {
                serviceFacialListener.onDeviceWorkStrength(strength);
            }
        }

        @Override
        public void onDeviceWorkStartOK() {
            if (serviceFacialListener != null) {
                serviceFacialListener.onDeviceWorkStartOK();
            }

            // 开始工作的情况
            startCountdownTimeTimerTask(_FACIAL_COUNTDOWN_TIME);
        }


        @Override
        public void onStartFacialId(long id) {
            Log.e(TAG, "onStartFacialId   id = " + id);
            // The result is not forwarded; it is only read on later work reports. A null current
            // user counts as a mismatch.
            if (id == 0) {
                // 如果是初始用户，默认通过
                isStartBluetoothUserIdFlag = true;
            } else {
                // 获取当前用户
                appUser = application.getAppUser();
                // 如果该ID就是当前的flag，那么就显示为可工作的按钮，否则为不可用状态
                if (appUser != null && appUser.getAppUserHttpHeaderId() == id) {
                    // 如果相同，那么开始蓝牙工作
                    isStartBluetoothUserIdFlag = true;
                } else {
                    // 如果不相同，标记为不可用
                    isStartBluetoothUserIdFlag = false;
                }
            }
        }

        @Override
        public void onBluetoothSearchDevice(BluetoothLeDevice bluetoothDevice) {
            if (serviceFacialListener != null) {
                serviceFacialListener.onBluetoothSearchDevice(bluetoothDevice);
            }
        }

        @Override
        public void onBluetoothSearchResult(List<BluetoothLeDevice> deviceList) {
            if (serviceFacialListener != null) {
                serviceFacialListener.onBluetoothSearchResult(deviceList);
            }
        }
    };



    /**
     * Runs on the main thread and receives one message per countdown tick.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case _HANDLER_WHAT_COUNTDOWN_TIME:
                    if (serviceFacialListener != null) {
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bluetoothService = BluetoothService.getBluetoothService();
        // Registers this service's listener with the shared BluetoothService, so device callbacks
        // arrive here from the moment the service is created.
        bluetoothService.initETKBluetooth(this, bluetoothListener);
        application = (TDDSApplication)getApplication();
        // The receiver is unregistered in onDestroy, which keeps registration and removal paired.
        registerReceiver(broadcastReceiver, broadcastReceiverIntentFilterLogout);
    }

    public void startBluetoothDeviceFacial(long accountId) {
        bluetoothService.startFacialWorking(accountId);
    }

    public void setBluetoothDeviceFacialStrength(int strength) {
        bluetoothService.setBluetoothDeviceFacialStrength(strength);
    }


    public void connectionBluetoothDevice(BluetoothLeDevice bluetoothDevice) {
        bluetoothService.connectBluetoothDevice(bluetoothDevice);
    }

    public void connectionBluetoothDeviceRetry() {
        // Does nothing if no device has connected yet or after logout has cleared the previous
        // device.
        if (connectionPreBluetoothLeDevice != null) {
            bluetoothService.connectBluetoothDevice(connectionPreBluetoothLeDevice);
        }
    }

    public void initFacialWaterOil(double initWater, double initOil, long time) {
        bluetoothService.initStartWaterOilData(initWater, initOil, time);
    }

    public boolean searchBluetoothDevice() {
        return bluetoothService.searchBluetoothDevice();
    }

    public boolean isSearchBluetoothDeviceScanning() {
        return bluetoothService.isScanningBluetoothDevice();
    }

    public List<BluetoothLeDevice> getSearchBluetoothDeviceResult() {
        return bluetoothService.getSearchBluetoothDeviceResult();
    }

    public BluetoothLeDevice getConnectionBluetoothLeDevice() {
        return connectionBluetoothLeDevice;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        connectionBluetoothLeDevice = null;
        connectionPreBluetoothLeDevice = null;
        unregisterReceiver(broadcastReceiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is returned on each bind, but getService always gives this same instance,
        // so clients call its methods directly.
        return new ServiceFacialBinder();
    }

    public class ServiceFacialBinder extends Binder {
        public ServiceFacial getService() {
            return ServiceFacial.this;
        }
    }

    /**
     * 开始计时
     */
    private void startCountdownTimeTimerTask(long countdownTimeParam) {
        // The old timer is cancelled before a new one is created, so this instance keeps at most
        // one Timer in its field.
        countdownTime = countdownTimeParam;

        stopCountdownTimeTimerTask();
        timer = new Timer();

        // First tick runs at once, then one per second. Starting from 3, ticks see 3, 2, 1
        // (sound), 0, and -1 (cancel), so the sound is scheduled on the third tick and the timer
        // stops on the fifth.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                handler.sendEmptyMessage(_HANDLER_WHAT_COUNTDOWN_TIME);
                if (countdownTime == 1) {
                    // 提示完成的功能
                    startFinishFacialSoundPool();
                }
                if (countdownTime < 0) {
                    // 停止计时执行
                    stopCountdownTimeTimerTask();
                }
                countdownTime--;
            }
        }, 0, 1000);
    }

    /**
     * 停止计时
     */
    private void stopCountdownTimeTimerTask() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 开始播放完成音乐
     */
    private void startFinishFacialSoundPool() {
        // Created once with at most 10 streams on the system stream; the done sound is the only
        // sample loaded, so play uses sample id 1.
        if (soundPool == null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            soundPool.load(this, R.raw.done, 1);
        }

        // SoundPool loads asynchronously; playing 2 s later on the main thread gives the first
        // load time to finish. For a 900-tick run, that is about 901 s after start.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(1, 1, 1, 0, 0, 1);
            }
        }, 2000);
    }


    /**
     * Only one listener is held, and each call replaces it; null stops forwarding.
     */
    public void setServiceFacialListener(FacialServiceListener serviceFacialListener) {
        this.serviceFacialListener = serviceFacialListener;
    }

    // 接受用户注销时的通知
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared, ignoring case, with the same string used to register the
            // filter.
            if ("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGOUT".equalsIgnoreCase(intent.getAction())) {
                // Logout stops the countdown, disconnects, and clears both device references, so a
                // later retry does nothing.
                stopCountdownTimeTimerTask();

                bluetoothService.disconnectBluetoothDevice();
                connectionBluetoothLeDevice = null;
                connectionPreBluetoothLeDevice = null;

            }
        }
    };
}
