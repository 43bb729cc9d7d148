/*
 * Singleton that drives the mask over BLE through BluetoothLeClass. initETKBluetooth sets up the
 * adapter and scans, connectBluetoothDevice opens a link, and onServicesDiscovered marks it
 * usable. After that, commands are framed, queued and written one by one while notifications are
 * parsed in onFrame. BluetoothLeClass callbacks are reposted to a main-looper handler, so the scan
 * list, connecting and connected device, pending address and write queue are updated there.
 * initETKBluetooth must run first, because it creates the handler and the BluetoothLeClass the
 * other methods use.
 */
package com.norretia.mohuan.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norretia.mohuan.bluetooth.config.BlueToothState;
import com.norretia.mohuan.bluetooth.config.BluetoothConfig;
import com.norretia.mohuan.bluetooth.listener.ETKBluetoothListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 面膜蓝牙服务：搜索、连接、命令收发。
 * <p>
 * Byte layout. One frame per characteristic write (app to mask) and per notification (mask to app),
 * both on 0000fff1 of service 0000fff0, at most 20 bytes; numbers are unsigned and big-endian
 * unless noted:
 * <pre>
 *   [0]      0xA5    header
 *   [1]      cmd     command code (BluetoothConfig)
 *   [2]      n       payload length
 *   [3..n+2]         payload
 *   [n+3]    sum     (cmd + n + every payload byte) &amp; 0xFF
 *
 *   cmd   app to mask (payload)                                  mask to app (payload, same cmd)
 *   0x01  start: wave u8, pulse width u8, pulse interval u16,    result u8 (0 = started)
 *         strength u8, work time u16, user id s64
 *   0x02  strength u8                                            strength u8 (now in force)
 *   0x09  work status (none)                                     status u8 (0 idle, 1 running),
 *                                                                run seconds u16, strength u8
 *   0x0A  battery (none)                                         status u8 (0 on battery, 1 charging),
 *                                                                level u8 (0..100)
 *   0x0C  start id (none)                                        user id s64 of the last start (0 = none)
 * </pre>
 * Frames with another header, a short length or a wrong sum are dropped. Writes go one at a time:
 * the next is sent after onCharacteristicWrite; a write the GATT refuses (the notification
 * descriptor write still pending) is tried again a little later. Every listener call is made on the
 * main thread.
 */
public class BluetoothService implements BluetoothLeClass.OnBluetoothLeClassListener, BluetoothLeClass.OnDataAvailableListener {

    private static final String TAG = "BLETOOL";

    private static final int FRAME_HEADER = 0xA5;
    /** 搜索时长，须短于界面读取结果的6秒 */
    private static final long SCAN_PERIOD = 5000;
    /**
     * A refused write is retried every 100 ms for up to 20 tries, so a frame is dropped after
     * about 2 seconds of refusals.
     */
    private static final long WRITE_RETRY_DELAY = 100;
    private static final int WRITE_RETRY_COUNT = 20;

    private static BluetoothService bluetoothService;

    private Context context;
    private Handler handler;
    private BluetoothLeClass bluetoothLeClass;
    private ETKBluetoothListener listener;

    /**
     * True from searchBluetoothDevice until the delayed stop runs; scan hits posted after that are
     * discarded.
     */
    private boolean scanning;
    private final List<BluetoothLeDevice> searchResult = new ArrayList<>();

    /**
     * Set when a connect is issued and cleared on disconnect. It becomes connectionDevice only in
     * onServicesDiscovered, and only connectionDevice lets commands be sent.
     */
    private BluetoothLeDevice connectingDevice;
    private BluetoothLeDevice connectionDevice;
    /**
     * Address to connect once the current link's disconnect callback arrives; cleared by an
     * explicit disconnect or release so those don't reconnect.
     */
    private String pendingConnectAddress;
    /**
     * Set by the first ServiceException of a connect attempt and reset by each connect. It stops a
     * later onServicesDiscovered from reporting a connection and mutes repeated ServiceException
     * reports.
     */
    private boolean serviceException;

    /**
     * The head is the frame being written or retried; it leaves the queue only when its write is
     * confirmed or given up.
     */
    private final LinkedList<byte[]> writeQueue = new LinkedList<>();
    /**
     * True between a write the GATT accepted and its onCharacteristicWrite; writeTries counts
     * refusals of the current head.
     */
    private boolean writing;
    private int writeTries;

    /**
     * Created lazily on first call; synchronized so two threads cannot create two instances.
     */
    public static synchronized BluetoothService getBluetoothService() {
        if (bluetoothService == null) {
            bluetoothService = new BluetoothService();
        }
        return bluetoothService;
    }

    /**
     * Only the final STATE_ON and STATE_OFF adapter states are reported; the turning-on and
     * turning-off states are ignored.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                notifyState(BlueToothState.BlePoweredOn);
            } else if (state == BluetoothAdapter.STATE_OFF) {
                notifyState(BlueToothState.BlePoweredOff);
            }
        }
    };

    /**
     * 初始化蓝牙，结果通过onBluetoothStateChange返回；蓝牙已开启时先搜索一次设备。
     */
    public void initETKBluetooth(Context context, ETKBluetoothListener listener) {
        Context appContext = context.getApplicationContext();
        // A repeated init first cancels the old handler's pending scan stop, write retry and
        // queued callbacks, so none of them reaches the new listener.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // An active scan on the previous BluetoothLeClass is stopped before that instance is
        // replaced.
        if (bluetoothLeClass != null && scanning) {
            bluetoothLeClass.stopLeScan();
        }
        handler = new Handler(Looper.getMainLooper());
        this.listener = listener;
        scanning = false;
        searchResult.clear();
        connectingDevice = null;
        connectionDevice = null;
        pendingConnectAddress = null;
        clearWriteQueue();
        // The receiver is registered only when the application context differs from the stored
        // one, so repeated inits don't register it twice.
        if (this.context != appContext) {
            appContext.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        this.context = appContext;

        bluetoothLeClass = new BluetoothLeClass(appContext);
        bluetoothLeClass.setOnBluetoothLeClassListener(this);
        bluetoothLeClass.setOnDataAvailableListener(this);
        // If initialize fails the field is nulled, so search returns false and connect reports
        // BleFailConnect.
        if (!bluetoothLeClass.initialize()) {
            bluetoothLeClass = null;
            notifyState(BlueToothState.BleNotSupport);
        } else if (bluetoothLeClass.mBluetoothAdapter.isEnabled()) {
            notifyState(BlueToothState.BlePoweredOn);
            searchBluetoothDevice();
        } else {
            notifyState(BlueToothState.BlePoweredOff);
        }
    }

    /**
     * 搜索设备SCAN_PERIOD毫秒，返回是否在搜索
     */
    public boolean searchBluetoothDevice() {
        // Returns false before a successful init or while the adapter is off.
        if (bluetoothLeClass == null || !bluetoothLeClass.mBluetoothAdapter.isEnabled()) {
            return false;
        }
        // A second call during a scan neither restarts it nor clears the results; the first timer
        // still ends it.
        if (scanning) {
            return true;
        }
        scanning = true;
        searchResult.clear();
        bluetoothLeClass.startLeScan();
        // After SCAN_PERIOD the scan stops and the listener gets a copy of the results, which
        // later list changes don't touch.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanning = false;
                bluetoothLeClass.stopLeScan();
                if (listener != null) {
                    listener.onBluetoothSearchResult(new ArrayList<>(searchResult));
                }
            }
        }, SCAN_PERIOD);
        return true;
    }

    public boolean isScanningBluetoothDevice() {
        return scanning;
    }

    public List<BluetoothLeDevice> getSearchBluetoothDeviceResult() {
        return new ArrayList<>(searchResult);
    }

    @Override
    public void onBluetoothLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        final String name = device.getName();
        final String address = device.getAddress();
        // Only devices whose advertised name starts with DEVICE_NAME, ignoring case, are kept;
        // devices without a name are skipped.
        if (name == null || !name.regionMatches(true, 0, BluetoothConfig.DEVICE_NAME, 0, BluetoothConfig.DEVICE_NAME.length())) {
            return;
        }
        // The scan callback may arrive on another thread, so the list is only touched in the
        // posted runnable.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The scanner can report one device many times; only the first report per address
                // during a scan is added and announced.
                if (!scanning || findSearchDevice(address) != null) {
                    return;
                }
                BluetoothLeDevice bluetoothLeDevice = new BluetoothLeDevice(name, address);
                searchResult.add(bluetoothLeDevice);
                if (listener != null) {
                    listener.onBluetoothSearchDevice(bluetoothLeDevice);
                }
            }
        });
    }

    private BluetoothLeDevice findSearchDevice(String address) {
        for (BluetoothLeDevice item : searchResult) {
            // Addresses are compared ignoring case, so "aa:bb" and "AA:BB" match.
            if (item.getAddress().equalsIgnoreCase(address)) {
                return item;
            }
        }
        return null;
    }

    public void connectBluetoothDevice(BluetoothLeDevice bluetoothLeDevice) {
        connectBluetoothDevice(bluetoothLeDevice.getAddress());
    }

    /**
     * 连接设备；已连着另一台设备时先断开它，断开后再连接
     */
    public void connectBluetoothDevice(String address) {
        if (bluetoothLeClass == null) {
            notifyState(BlueToothState.BleFailConnect);
            return;
        }
        // An established link counts first, else an attempt still in progress.
        BluetoothLeDevice current = connectionDevice != null ? connectionDevice : connectingDevice;
        // A different address waits in pendingConnectAddress and onDisconnectBluetooth connects
        // it; for the same address, connect is simply issued again.
        if (current != null && !current.getAddress().equalsIgnoreCase(address)) {
            pendingConnectAddress = address;
            bluetoothLeClass.disconnect();
            return;
        }
        BluetoothLeDevice found = findSearchDevice(address);
        // A device not seen in the last scan takes its name from the adapter; getRemoteDevice
        // throws IllegalArgumentException for a malformed address.
        if (found == null) {
            found = new BluetoothLeDevice(bluetoothLeClass.mBluetoothAdapter.getRemoteDevice(address).getName(), address);
        }
        connectingDevice = found;
        serviceException = false;
        // A refused connect clears the attempt and reports BleFailConnect; otherwise the outcome
        // arrives through onServicesDiscovered or onDisconnectBluetooth.
        if (!bluetoothLeClass.connect(address)) {
            connectingDevice = null;
            notifyState(BlueToothState.BleFailConnect);
        }
    }

    public BluetoothLeDevice getConnectionBluetoothDevice() {
        return connectionDevice;
    }

    public void disconnectBluetoothDevice() {
        // Clearing the pending address keeps the disconnect callback from starting another
        // connection.
        pendingConnectAddress = null;
        if (bluetoothLeClass != null) {
            bluetoothLeClass.disconnect();
        }
    }

    public void releaseDevice() {
        pendingConnectAddress = null;
        if (bluetoothLeClass != null) {
            bluetoothLeClass.releasedBluetoothDevice();
        }
    }

    /**
     * 启动面膜，userId为启动者，设备以onStartFacialId报告
     */
    public void startFacialWorking(long userId) {
        // 15 payload bytes: wave 1, pulse width 1, interval 2, strength 1, work time 2, user id 8,
        // giving a 19-byte frame within the 20-byte limit.
        byte[] payload = new byte[15];
        payload[0] = (byte) BluetoothConfig.WAVE_MODE_1;
        payload[1] = (byte) BluetoothConfig.DEFAULT_PULSE_WIDTH;
        putNumber(payload, 2, 2, BluetoothConfig.DEFAULT_PULSE_INTERVAL);
        payload[4] = (byte) BluetoothConfig.DEFAULT_STRENGTH;
        putNumber(payload, 5, 2, BluetoothConfig.DEFAULT_WORK_TIME);
        // The id fills bytes 7 to 14 big-endian; e.g. 258 becomes 00 00 00 00 00 00 01 02.
        putNumber(payload, 7, 8, userId);
        sendCommand(BluetoothConfig.SET_VOLTAGE_MODE, payload);
    }

    public void setBluetoothDeviceFacialStrength(int strength) {
        // The cast keeps the low 8 bits, so 300 is sent as 44.
        sendCommand(BluetoothConfig.SET_ELECTRIC_MODE, new byte[]{(byte) strength});
    }

    /**
     * 查询启动者ID、工作状态和电量
     */
    public void queryBluetoothDeviceInfo() {
        // Three separate frames, queued in this order and written one at a time; each reply comes
        // back through onFrame under its own cmd.
        sendCommand(BluetoothConfig.GET_START_ID, new byte[0]);
        sendCommand(BluetoothConfig.GET_WORK_STATUS_MODE, new byte[0]);
        sendCommand(BluetoothConfig.GET_BATTERY_MODE, new byte[0]);
    }

    /**
     * 面膜不测水油，水油值由FacialEverytimeValueService计算，这里不向设备发送
     */
    public void initStartWaterOilData(double initWater, double initOil, long time) {
    }

    /**
     * Writes the low length bytes of value, most significant first; e.g. 0x0102 with length 2
     * gives 01 02, and higher bytes are dropped.
     */
    private static void putNumber(byte[] buffer, int offset, int length, long value) {
        for (int i = length - 1; i >= 0; i--) {
            buffer[offset + i] = (byte) value;
            value >>= 8;
        }
    }

    /**
     * Reads length bytes big-endian, each taken unsigned; e.g. 01 2C gives 300. With length 8 the
     * bytes fill the whole long, so a negative user id comes back unchanged.
     */
    private static long getNumber(byte[] buffer, int offset, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (buffer[offset + i] & 0xFF);
        }
        return value;
    }

    private void sendCommand(int cmd, byte[] payload) {
        byte[] frame = new byte[payload.length + 4];
        // Example: strength 50 gives cmd 2 + n 1 + 50 = 53, so the frame is A5 02 01 32 35. The
        // byte cast below keeps sum & 0xFF.
        int sum = cmd + payload.length;
        frame[0] = (byte) FRAME_HEADER;
        frame[1] = (byte) cmd;
        frame[2] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            frame[3 + i] = payload[i];
            sum += payload[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) sum;
        // Without a connected device the frame is logged and discarded, not kept for later.
        if (handler == null || connectionDevice == null) {
            Log.e(TAG, "sendCommand: not connected, cmd = " + cmd);
            return;
        }
        writeQueue.add(frame);
        writeNext();
    }

    /**
     * One shared instance, so clearWriteQueue can cancel a scheduled retry with removeCallbacks.
     */
    private final Runnable writeNextRunnable = new Runnable() {
        @Override
        public void run() {
            writeNext();
        }
    };

    private void writeNext() {
        // Only one write may be outstanding; further frames wait until onCharacteristicWrite calls
        // this again.
        if (writing || writeQueue.isEmpty() || connectionDevice == null) {
            return;
        }
        // peek leaves the frame at the head until it is confirmed, so a refused frame is retried
        // unchanged.
        if (bluetoothLeClass.writeCharacteristic(writeQueue.peek())) {
            writing = true;
            writeTries = 0;
        } else if (++writeTries < WRITE_RETRY_COUNT) {
            handler.postDelayed(writeNextRunnable, WRITE_RETRY_DELAY);
        } else {
            // After the last refusal the frame is dropped, WriteException is reported and the next
            // frame is tried, so one stuck frame doesn't block the queue.
            writeTries = 0;
            writeQueue.poll();
            notifyState(BlueToothState.WriteException);
            writeNext();
        }
    }

    /**
     * Used on init and on disconnect: drops unsent frames and cancels a scheduled retry so it
     * cannot write on a new link.
     */
    private void clearWriteQueue() {
        writeQueue.clear();
        writing = false;
        writeTries = 0;
        if (handler != null) {
            handler.removeCallbacks(writeNextRunnable);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A confirmation that arrives after the queue was cleared finds writing false and
                // is ignored, so it cannot remove a frame queued later.
                if (writing) {
                    writing = false;
                    writeQueue.poll();
                    writeNext();
                }
            }
        });
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        final byte[] data = characteristic.getValue();
        if (data == null) {
            return;
        }
        // The runnable runs later on the main thread, so it is given its own copy of the bytes
        // taken when the notification arrived.
        final byte[] frame = data.clone();
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFrame(frame);
            }
        });
    }

    private void onFrame(byte[] frame) {
        // The declared length must match exactly; e.g. a battery reply with n = 2 must be 6 bytes,
        // and shorter or longer frames are logged and dropped.
        if (frame.length < 4 || (frame[0] & 0xFF) != FRAME_HEADER || frame.length != (frame[2] & 0xFF) + 4) {
            Log.e(TAG, "onFrame: bad frame, length = " + frame.length);
            return;
        }
        int cmd = frame[1] & 0xFF;
        int length = frame[2] & 0xFF;
        int sum = cmd + length;
        for (int i = 0; i < length; i++) {
            sum += frame[3 + i] & 0xFF;
        }
        // A checksum mismatch, or no listener, drops the frame without a log.
        if ((sum & 0xFF) != (frame[length + 3] & 0xFF) || listener == null) {
            return;
        }
        // Command codes not listed below are ignored.
        switch (cmd) {
            case BluetoothConfig.SET_VOLTAGE_MODE:
                // Only result 0 is reported; any other result produces no callback.
                if (length >= 1 && frame[3] == 0) {
                    listener.onDeviceWorkStartOK();
                }
                break;
            case BluetoothConfig.SET_ELECTRIC_MODE:
                if (length >= 1) {
                    listener.onDeviceWorkStrength(frame[3] & 0xFF);
                }
                break;
            case BluetoothConfig.GET_WORK_STATUS_MODE:
                // Status is at byte 3, run seconds at bytes 4 to 5 and strength at byte 6; e.g.
                // payload 01 00 3C 05 means running, 60 s, strength 5.
                if (length >= 4) {
                    listener.onDeviceWorkInfo(frame[3] & 0xFF, (int) getNumber(frame, 4, 2), frame[6] & 0xFF);
                }
                break;
            case BluetoothConfig.GET_BATTERY_MODE:
                if (length >= 2) {
                    listener.onBatteryStatus(frame[3] & 0xFF, frame[4] & 0xFF);
                }
                break;
            case BluetoothConfig.GET_START_ID:
                if (length >= 8) {
                    // The user id spans bytes 3 to 10.
                    listener.onStartFacialId(getNumber(frame, 3, 8));
                }
                break;
        }
    }

    @Override
    public void onConnectBluetooth(BluetoothGatt gatt) {
        Log.e(TAG, "onConnectBluetooth: " + gatt.getDevice().getAddress());
    }

    /**
     * 服务已找到、通知已打开：报告连接成功，再查询设备信息
     */
    @Override
    public void onServicesDiscovered() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped if this attempt already reported ServiceException, or if the attempt was
                // dropped before services were found.
                if (serviceException || connectingDevice == null) {
                    return;
                }
                // Promoted before the query, since sendCommand discards frames while
                // connectionDevice is null.
                connectionDevice = connectingDevice;
                if (listener != null) {
                    listener.onBluetoothStateChange(BlueToothState.BleConnected);
                }
                queryBluetoothDeviceInfo();
            }
        });
    }

    @Override
    public void onDisconnectBluetooth(BluetoothGatt gatt) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Whether a usable link existed decides the report: BleDisConnected for a dropped
                // link, BleFailConnect for an attempt that never reached onServicesDiscovered.
                boolean wasConnected = connectionDevice != null;
                connectionDevice = null;
                connectingDevice = null;
                clearWriteQueue();
                if (listener != null) {
                    listener.onBluetoothStateChange(wasConnected ? BlueToothState.BleDisConnected : BlueToothState.BleFailConnect);
                }
                if (pendingConnectAddress != null) {
                    String address = pendingConnectAddress;
                    // Cleared before connecting, so a failing connect does not try the same
                    // address again.
                    pendingConnectAddress = null;
                    connectBluetoothDevice(address);
                }
            }
        });
    }

    @Override
    public void onBluetoothStateChange(final BlueToothState blueToothState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the first ServiceException of a connect attempt is passed on; other states
                // always are.
                if (blueToothState == BlueToothState.ServiceException) {
                    if (serviceException) {
                        return;
                    }
                    serviceException = true;
                }
                if (listener != null) {
                    listener.onBluetoothStateChange(blueToothState);
                }
            }
        });
    }

    private void notifyState(final BlueToothState state) {
        // Posting even from the main thread makes listener calls run after the current method
        // returns; it needs the handler created by initETKBluetooth.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBluetoothStateChange(state);
                }
            }
        });
    }
}
