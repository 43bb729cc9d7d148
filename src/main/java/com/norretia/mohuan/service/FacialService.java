/*
 * Bound service that wraps BluetoothService for the mask device. It passes each Bluetooth callback
 * on to one optional FacialServiceListener after updating its own connection state. It keeps the
 * connected device, the last device that reached the connected state (for reconnecting), and the
 * last device a caller asked to connect to (to fill in a missing name). onStartFacialId sets a
 * flag telling whether the device's user id is 0 or matches the logged-in user. onDeviceWorkInfo
 * disconnects while that flag is false, unless the device reports idle. A logout broadcast
 * disconnects and forgets the current and previous devices.
 */
package com.norretia.mohuan.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.selderex.library.entity.AppUser;
import com.norretia.mohuan.bluetooth.BluetoothLeDevice;
import com.norretia.mohuan.bluetooth.BluetoothService;
import com.norretia.mohuan.bluetooth.config.BlueToothState;
import com.norretia.mohuan.bluetooth.listener.ETKBluetoothListener;
import com.norretia.mohuan.ui.TDDSApplication;

import java.util.List;
import java.util.Timer;

public class FacialService extends Service {
    private static final String TAG = FacialService.class.getSimpleName();
    private static final String Tag = "FacialService";
    private TDDSApplication application;
    private BluetoothService bluetoothService;
    /**
     * Null whenever no device is connected; set only by the BleConnected state.
     */
    private BluetoothLeDevice currentConnectionBluetoothLeDevice;
    /**
     * Kept across disconnects so reConnectionBluetoothDevice has a target; cleared on logout and
     * on destroy.
     */
    private BluetoothLeDevice preConnectiontBluetoothDevice;
    /**
     * Set by connectBluetoothDevice(BluetoothLeDevice) and only read for its name.
     */
    private BluetoothLeDevice tempBluetoothLeDevice;
    private static final int _HANDLER_WHAT_COUNTDOWN_TIME = 0x0001;

    private Timer timer;// 面膜计时
    private long countdownTime;
    private AppUser appUser;
    private IntentFilter broadcastReceiverIntentFilterLogout = new IntentFilter("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGOUT");
    private FacialServiceListener facialServiceListener;

    /**
     * Starts false. It becomes true for id 0, a matching user id, or an idle work report, and
     * false only for a mismatched id. Until one of those arrives, any non-idle work report causes
     * a disconnect.
     */
    private boolean isStartBluetoothUserIdFlag = false;// 判断启动面膜是否成功。

    private final ETKBluetoothListener bluetoothListener = new ETKBluetoothListener() {
        @Override
        public void onBluetoothStateChange(BlueToothState state) {
            Log.e(Tag, "+++++++++++++++++++监听蓝牙状态变化 onBluetoothStateChange ：  state = " + state);
            switch (state) {
                case BleConnected:
                    // 连接成功;
                    currentConnectionBluetoothLeDevice = bluetoothService.getConnectionBluetoothDevice();
                    preConnectiontBluetoothDevice = currentConnectionBluetoothLeDevice;
                    break;
                case BleDisConnected:
                    // 断开连接
                    currentConnectionBluetoothLeDevice = null;
                    break;
                case BleFailConnect:
                    // 连接失败
                    currentConnectionBluetoothLeDevice = null;
                    break;
                case BleInitException:
                    // 初始化异常
                    currentConnectionBluetoothLeDevice = null;
                    break;
            }
            // Fields are updated before the listener is called, so a listener that calls
            // getConnectionBluetoothDevice sees the new state.
            if (facialServiceListener != null) {
                facialServiceListener.onBluetoothStateChange(state);
            }
        }

        @Override
        public void onBatteryStatus(int status, int battery) {
            Log.e(Tag, "+++++++++++++++++++蓝牙设备电量状态 onFacialEndResult ：  status = " + status + "   battery = " + battery);
            if (facialServiceListener != null) {
                facialServiceListener.onBatteryStatus(status, battery);
            }

        }

        @Override
        public void onDeviceWorkInfo(int workStatus, int workRunTime, int strength) {
            Log.e(Tag, "+++++++++++++++++++蓝牙设备信息 onDeviceWorkInfo ：  workStatus = " + workStatus + "   workRunTime = " + workRunTime + "    strength = " + strength);
            // An idle device (status 0, run time 0) counts as free to use. For example, status 1
            // with run time 120 and the flag still false is forwarded and then disconnected.
            if (workStatus == 0 && workRunTime == 0) {
                isStartBluetoothUserIdFlag = true;
            }
            if (facialServiceListener != null) {
                // The listener gets the flag before any disconnect below takes place.
                facialServiceListener.onDeviceWorkInfo(isStartBluetoothUserIdFlag, workStatus, workRunTime, strength);
            }
            if (!isStartBluetoothUserIdFlag) {
                bluetoothService.disconnectBluetoothDevice();
            }
        }

        @Override
        public void onDeviceWorkStrength(int strength) {
            Log.e(Tag, "+++++++++++++++++++面膜工作档位 onDeviceWorkStrength ：  strength = " + strength);
            if (facialServiceListener != null) {
                facialServiceListener.onDeviceWorkStrength(strength);
            }

        }

        @Override
        public void onDeviceWorkStartOK() {
            Log.e(Tag, "+++++++++++++++++++开始面膜 onDeviceWorkStartOK");
            if (facialServiceListener != null) {
                facialServiceListener.onDeviceWorkStartOK();
            }
        }

        @Override
        public void onStartFacialId(long id) {
            Log.e(Tag, "+++++++++++++++++++开始后返回的ID onStartFacialId  id = " + id);
            if (facialServiceListener != null) {
                // The listener sees the id before the flag is updated from it.
                facialServiceListener.onStartFacialId(id);
            }
            if (id == 0) {  // 表示游客
                isStartBluetoothUserIdFlag = true;
            } else {
                appUser = application.getAppUser();
                // For a nonzero id, having no logged-in user also counts as a mismatch.
                if (appUser != null && appUser.getAppUserHttpHeaderId() == id) {  // 相同用户
                    isStartBluetoothUserIdFlag = true;
                } else {
                    isStartBluetoothUserIdFlag = false;
                }
            }

        }

        @Override
        public void onBluetoothSearchDevice(BluetoothLeDevice bluetoothDevice) {
            if (facialServiceListener != null) {
                facialServiceListener.onBluetoothSearchDevice(bluetoothDevice);
            }
        }

        @Override
        public void onBluetoothSearchResult(List<BluetoothLeDevice> deviceList) {
            if (facialServiceListener != null) {
                facialServiceListener.onBluetoothSearchResult(deviceList);
            }
        }
    };


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGOUT".equalsIgnoreCase(intent.getAction())) {
                // Disconnecting and clearing the previous device stops reConnectionBluetoothDevice
                // from reaching the device after logout.
                bluetoothService.disconnectBluetoothDevice();
                currentConnectionBluetoothLeDevice = null;
                preConnectiontBluetoothDevice = null;
            }
        }
    };


    /**
     * 初始化蓝牙
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Every public method below calls bluetoothService, so they rely on onCreate having run
        // first.
        bluetoothService = BluetoothService.getBluetoothService();
        bluetoothService.initETKBluetooth(this, bluetoothListener);
        application = (TDDSApplication) getApplication();
        registerReceiver(broadcastReceiver, broadcastReceiverIntentFilterLogout);
    }

    /**
     * search bluetooth device
     */
    public boolean searchBluetoothDevice() {
        return bluetoothService.searchBluetoothDevice();
    }

    /**
     * is search bluetoothDevice scanning
     */
    public boolean isSearchBluetoothDeviceScanning() {
        return bluetoothService.isScanningBluetoothDevice();
    }

    public List<BluetoothLeDevice> getSearchBluetoothDeviceResult() {
        return bluetoothService.getSearchBluetoothDeviceResult();
    }

    public BluetoothLeDevice getConnectionBluetoothDevice() {
        // A connected device reported without a name takes the name of the device last passed to
        // connectBluetoothDevice. This changes the stored object itself.
        if (currentConnectionBluetoothLeDevice != null && currentConnectionBluetoothLeDevice.getName() == null && tempBluetoothLeDevice != null) {
            currentConnectionBluetoothLeDevice.setName(tempBluetoothLeDevice.getName());
        }
        return currentConnectionBluetoothLeDevice;
    }

    // 连接蓝牙
    public void connectBluetoothDevice(BluetoothLeDevice bluetoothDevice) {
        // Stored before connecting so the name is ready when BleConnected arrives.
        tempBluetoothLeDevice = bluetoothDevice;
        bluetoothService.connectBluetoothDevice(bluetoothDevice);
    }

    /**
     * This address-based form does not update tempBluetoothLeDevice, so the name fill-in keeps
     * using whatever device was last stored.
     */
    public synchronized void connectBluetoothDevice(String address) {
        bluetoothService.connectBluetoothDevice(address);
    }

    public void reConnectionBluetoothDevice() {
        // Does nothing unless some device has reached BleConnected since creation or the last
        // logout.
        if (preConnectiontBluetoothDevice != null) {
            bluetoothService.connectBluetoothDevice(preConnectiontBluetoothDevice);
        }
    }

    public void startBluetoothDeviceFacial(long userId) {
        bluetoothService.startFacialWorking(userId);
    }

    public void setBluetoothDeviceFacialStrength(int strength) {
        bluetoothService.setBluetoothDeviceFacialStrength(strength);
    }

    public void setBluetoothDeviceFacialDisconnect() {
        bluetoothService.disconnectBluetoothDevice();
    }

    public void setReleaseDevice() {
        bluetoothService.releaseDevice();
    }

    /**
     * 面膜完成时候 声音
     */
    private void startFinishFacialSoundPool() {
    }


    public void setFacialServiceListener(FacialServiceListener listener) {
        // Only one listener is held; setting another replaces it, and null stops all forwarding.
        this.facialServiceListener = listener;
    }


    public void setFacialRunTime(int time) {
        Log.e(Tag, "+++++++++++++++++++重新设置时间 setFacialRunTime ：  time = " + time);
        countdownTime = time;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the logout receiver that was registered in onCreate, keeping the two calls
        // paired.
        currentConnectionBluetoothLeDevice = null;
        preConnectiontBluetoothDevice = null;
        unregisterReceiver(broadcastReceiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same service instance.
        return new ServiceFacialBinder();
    }

    public class ServiceFacialBinder extends Binder {
        public FacialService getService() {
            return FacialService.this;
        }
    }
}
