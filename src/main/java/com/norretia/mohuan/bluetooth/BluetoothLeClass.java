/*
 * Wraps Android's BLE adapter and one GATT connection for a device that takes writes on one
 * characteristic and sends notifications on another. initialize() gets the adapter from the system
 * BluetoothManager, scans forward their hits to OnBluetoothLeClassListener, and connect() opens a
 * GATT link whose callback object drives everything after that. When the link comes up the
 * callback starts service discovery. onServicesDiscovered looks up the write and notify
 * characteristics by the UUIDs in BluetoothConfig, stores them in fields, and turns notifications
 * on. Byte writes go through the stored write characteristic, and read, write and change events
 * are passed to OnDataAvailableListener; a disconnect event closes and clears the GATT.
 */
package com.norretia.mohuan.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import com.norretia.mohuan.bluetooth.config.BlueToothState;
import com.norretia.mohuan.bluetooth.config.BluetoothConfig;

import java.util.List;
import java.util.UUID;

public class BluetoothLeClass {

    private static final String TAG = "BLETOOL";

    /**
     * Filled by initialize(); the scan methods use mBluetoothAdapter without a null check, so
     * initialize() must return true first.
     */
    public BluetoothManager mBluetoothManager;
    public BluetoothAdapter mBluetoothAdapter;

    /**
     * Address of the last GATT that connect() created; a later connect() with the same address
     * reuses that GATT instead of building a new one.
     */
    private String mBluetoothDeviceAddress;
    /**
     * Standard Bluetooth Client Characteristic Configuration descriptor; writing its enable value
     * is what makes the peripheral start sending notifications.
     */
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Null until connect() creates it and set back to null by close(); reading, disconnecting and
     * notification setup return early while it is null.
     */
    private BluetoothGatt mBluetoothGatt;
    private BluetoothDevice bluetoothDevice;

    private BluetoothGattCharacteristic readCharacteristic;        //这个是用来接收数据的，我这里无用就没有用。
    /**
     * Set in onServicesDiscovered; while it is null, writeCharacteristic(byte[]) returns false
     * without sending anything.
     */
    private BluetoothGattCharacteristic writeCharacteristic;       //这个是用来写入数据的。
    /**
     * Set in onServicesDiscovered, which then turns on notifications for it.
     */
    private BluetoothGattCharacteristic notifyCharacteristic;       //这个是用来监听数据的。

    /**
     * Must be set before connect(): the GATT callback starts service discovery only when this
     * listener is non-null, so without it the characteristics are never found.
     */
    private OnBluetoothLeClassListener onBluetoothLeClassListener;
    private OnDataAvailableListener onDataAvailableListener;


    /**
     * Used to get the system Bluetooth service and as the context for connectGatt.
     */
    private Context context;

    public BluetoothLeClass(Context context) {
        this.context = context;
    }

    /**
     * 初始化BlueToothAdapter<br>
     * Initializes Bluetooth adapter.
     */
    @SuppressLint("NewApi")
    public boolean initialize() {
        Log.e(TAG, "################## 初始化BluetoothLeClass  initialize");
        // The manager is fetched once and reused, but the adapter is read again on every call.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        // False when the device has no Bluetooth adapter, in which case scanning and connecting
        // cannot be used.
        return mBluetoothAdapter != null;
    }

    /*
     * 连接指定的设备
     * Connects to the GATT server hosted on the Bluetooth LE device.
     */
    @SuppressLint("NewApi")
    public boolean connect(final String address) {
        Log.e(TAG, "##################  连接设备 connect  ： address = " + address);
        // Fails at once if initialize() has not set the adapter or no address was given.
        if (mBluetoothAdapter == null || address == null) {
            Log.e(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        // 再次连接同一个设备，之前连接是否已经connect
        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress)
                && mBluetoothGatt != null) {
            // Same device as before with a live GATT: reconnects through that object, and the
            // result only says whether the reconnect was started.
            if (mBluetoothGatt.connect()) {
                return true;
            } else {
                return false;
            }
        }

        // 连接新的设备
        bluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
        // getRemoteDevice rejects a malformed address with an IllegalArgumentException rather than
        // returning null.
        if (bluetoothDevice == null) {
            return false;
        }

        Log.e(TAG, "##################  连接当中 ################## ");
        // autoConnect false asks for a direct connection; the outcome arrives later in
        // bluetoothGattCallback, so true here means only that the attempt began.
        mBluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback);
        mBluetoothDeviceAddress = address;
        return true;
    }


    /*
     * 释放当前的蓝牙
     * */
    public void releasedBluetoothDevice() {
        // Only disconnects; the GATT is closed later, when the callback sees STATE_DISCONNECTED.
        disconnect();
    }


    /**
     * Passes each scan hit on unchanged: device, signal strength and the raw advertisement bytes.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            Log.e(TAG, "################## 搜索返回结果 mLeScanCallback devieceName = " + device.getName());
            if (onBluetoothLeClassListener != null) {
                onBluetoothLeClassListener.onBluetoothLeScan(device, rssi, scanRecord);
            }
        }
    };

    /*
     * 停止蓝牙搜索
     * */
    public void stopLeScan() {
        Log.e(TAG, "##################  停止扫描 stopLeScan ");
        // The scan stops only because the same callback instance given to startLeScan is passed
        // here.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }

    /*
     * 开始蓝牙搜索
     * */
    public void startLeScan() {
        Log.e(TAG, "##################  开始扫描 startLeScan ");
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }


    /**
     * 断开蓝牙连接<br>
     * Disconnects an existing connection or cancel a pending connection. The
     * disconnection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    @SuppressLint("NewApi")
    public void disconnect() {
        Log.e(TAG, "##################  断开连接 disconnect ");
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        // Asynchronous; the STATE_DISCONNECTED callback that follows calls close().
        mBluetoothGatt.disconnect();
    }

    /**
     * 关闭BluetoothGatt<br>
     * After using a given BLE device, the app must call this method to ensure
     * resources are released properly.
     */
    @SuppressLint("NewApi")
    public void close() {
        // Clearing the field makes the next connect() create a fresh GATT, because the reuse
        // branch needs a non-null mBluetoothGatt.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * 手动从设备读取Characteristic<br>
     * <p>
     * Request a read on a given {@code BluetoothGattCharacteristic}. The read
     * result is reported asynchronously through the
     * {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     *
     * @param characteristic The characteristic to read from.
     */
    @SuppressLint("NewApi")
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.e(TAG, "readCharacteristic(BluetoothGattCharacteristic characteristic)");
            return;
        }
        // The value arrives later through onCharacteristicRead, which is passed to
        // OnDataAvailableListener.
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    /*
     * 向蓝牙设备上写数据
     * */
    @SuppressLint("NewApi")
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        Log.e(TAG, "##############################################################  向蓝牙设备写入特性 writeCharacteristic ");
        // Unlike the other methods this check only logs; the write below is still attempted.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.e(TAG, "writeCharacteristic(BluetoothGattCharacteristic characteristic)");
        }
        if(characteristic == null) {
            Log.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        }
        boolean result = false;
        // Any exception thrown by the write is caught and printed, so the method returns false
        // instead of throwing.
        try {
            result = mBluetoothGatt.writeCharacteristic(characteristic);
        }catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, "##############################################################  result = " + result);
        return result;
    }

    public boolean writeCharacteristic(byte[] writeData) {
        Log.e(TAG, "##################  向蓝牙设备写入特性 writeCharacteristic writeData = " + writeData.toString() + "    writeCharacteristic = " + writeCharacteristic);
        if (null != writeCharacteristic) {
            // The bytes go onto the characteristic first because the GATT write sends whatever
            // value the characteristic holds at that moment.
            writeCharacteristic.setValue(writeData);
            return writeCharacteristic(writeCharacteristic);
        }
        return false;
    }

    /**
     * 设置蓝牙设备的通知<br>
     * 开启通知后，设备数据变化时会触发
     * {@link BluetoothGattCallback#onCharacteristicChanged(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic)} 回调。
     */
    @SuppressLint("NewApi")
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        Log.e(TAG, "##################  设置蓝牙设备通知 setCharacteristicNotification ");
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.e(TAG, "setCharacteristicNotification()");
            return;
        }
        //使能通知
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        //获取到Descriptor
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
        // If the characteristic has no configuration descriptor, only the local flag above is set.
        if (descriptor != null) {
            //打开通知
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }


    /*
     * 获取蓝牙支持的服务列表
     */
    @SuppressLint("NewApi")
    public List<BluetoothGattService> getSupportedGattServices() {
        // Null before connect() or after close(); otherwise the services from the last discovery.
        if (mBluetoothGatt == null) return null;
        return mBluetoothGatt.getServices();
    }


    /*
     * 蓝牙连接的各种状态状态
     * */
    @SuppressLint("NewApi")
    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // status only changes the log line; what happens next depends solely on newState.
            if (status == BluetoothGatt.GATT_SUCCESS && onBluetoothLeClassListener != null) {
                Log.d(TAG, "onConnectionStateChange:status ---> success");
            } else {
                Log.d(TAG, "onConnectionStateChange:status ---> failed");
            }
            Log.e(TAG, "################## 连接状态 onConnectionStateChange status = " + status + "    newState = " + newState + "    name = " + gatt.getDevice().getName());

            // Discovery is started before the listener hears of the connection; its result comes
            // back in onServicesDiscovered.
            if (BluetoothGatt.STATE_CONNECTED == newState && onBluetoothLeClassListener != null) {
                String deviceName = gatt.getDevice().getName();
                Log.e(TAG, "##################  已连接上  ################## : name = " + deviceName);

                //已经建立连接，去寻找服务
                mBluetoothGatt.discoverServices();

                deviceName = gatt.getDevice().getName();
                Log.e(TAG, deviceName + "##########################################################################################################################################################");
                onBluetoothLeClassListener.onConnectBluetooth(gatt);
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED && onBluetoothLeClassListener != null) {
                Log.e(TAG, "##################  已经断开连接  ################## : name = " + gatt.getDevice().getName());
                // 关闭连接
                onBluetoothLeClassListener.onDisconnectBluetooth(gatt);
                close();
            }
        }

        /*
         * 寻找服务的回调
         * */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            String deviceName = gatt.getDevice().getName();
            Log.e(TAG, deviceName + "bbbbbbbbbbbbbbbbbb##########################################################################################################################################################");
            // Nothing below runs unless discovery succeeded and the listener is set.
            Log.e(TAG, "################## 连接状态 onServicesDiscovered status = " + status + "    name = " + gatt.getDevice().getName());
            //判断是否是发现新的服务回调
            if (status == BluetoothGatt.GATT_SUCCESS && onBluetoothLeClassListener != null) {
                //获取可操作的GATT服务
                BluetoothGattService bluetoothMcuService = gatt.getService(UUID.fromString(BluetoothConfig.UUID_KEY_WRITE_SERVICE));
                Log.e(TAG, "################## 连接状态 onServicesDiscovered write  = " + bluetoothMcuService);
                if (bluetoothMcuService != null) {
                    Log.e(TAG, "################## 连接状态 onServicesDiscovered write 不为空");

                    // getCharacteristic gives null if the service lacks this UUID, and later byte
                    // writes then return false.
                    writeCharacteristic = bluetoothMcuService.getCharacteristic(
                            UUID.fromString(BluetoothConfig.UUID_KEY_WRITE));
                } else {
                    Log.e(TAG, "################## 连接状态 onServicesDiscovered write 为空 ");
                    // 这里处理异常
                    onBluetoothLeClassListener.onBluetoothStateChange(BlueToothState.ServiceException);
                }
                BluetoothGattService bluetoothAppService = gatt.getService(UUID.fromString(BluetoothConfig.UUID_KEY_NOTIFY_SERVICE));
                Log.e(TAG, "################## 连接状态 onServicesDiscovered notify = " + bluetoothAppService);
                if (bluetoothAppService != null) {
                    Log.e(TAG, "################## 连接状态 onServicesDiscovered notify 正常 ");
                    notifyCharacteristic = bluetoothAppService.getCharacteristic(
                            UUID.fromString(BluetoothConfig.UUID_KEY_NOTIFY));
                } else {
                    Log.e(TAG, "################## 连接状态 onServicesDiscovered notify 为空 ");
                    // 这里处理异常
                    onBluetoothLeClassListener.onBluetoothStateChange(BlueToothState.ServiceException);
                }
                if(notifyCharacteristic != null) {
                    // Without this, onCharacteristicChanged never fires and no device data reaches
                    // OnDataAvailableListener.
                    setCharacteristicNotification(notifyCharacteristic, true);  // 必须开启这行代码
                }else {
                    // 这里处理异常
                    onBluetoothLeClassListener.onBluetoothStateChange(BlueToothState.ServiceException);
                }
                //通知已搜寻到服务
                onBluetoothLeClassListener.onServicesDiscovered();
            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.e(TAG, "##################  onCharacteristicRead status = " + status);
            if (onDataAvailableListener != null) {
                onDataAvailableListener.onCharacteristicRead(gatt, characteristic, status);
            }

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.e(TAG, "##################  onCharacteristicWrite status = " + status);
            if (onDataAvailableListener != null) {
                // The write status is dropped here; the listener only learns that a write
                // finished.
                onDataAvailableListener.onCharacteristicWrite(gatt, characteristic);
            }
        }

        /**
         * 订阅蓝牙数据<br>
         * 你监听返回的数据characteristic.getValue()
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The new value is read by the listener with characteristic.getValue().
            Log.e(TAG, "##################  onCharacteristicChanged");
            if (onDataAvailableListener != null) {
                onDataAvailableListener.onCharacteristicChanged(gatt, characteristic);
            }
        }
    };


    /**
     * Scan, connection and service-discovery events; every call comes from the scan or GATT
     * callbacks above.
     */
    public interface OnBluetoothLeClassListener {
        void onBluetoothLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord);

        void onConnectBluetooth(BluetoothGatt gatt);

        void onDisconnectBluetooth(BluetoothGatt gatt);

        void onServicesDiscovered();

        void onBluetoothStateChange(BlueToothState blueToothState);
    }

    public void setOnBluetoothLeClassListener(OnBluetoothLeClassListener onBluetoothLeClassListener) {
        // Replaces any previous listener; null turns off the scan, connection and discovery
        // events.
        this.onBluetoothLeClassListener = onBluetoothLeClassListener;
    }


    public interface OnDataAvailableListener {
        void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }


    /**
     * 设置接收特征值读写和变化数据的监听
     */
    public void setOnDataAvailableListener(OnDataAvailableListener onDataAvailableListener) {
        // Replaces any previous listener; with null, read, write and notification data are
        // dropped.
        this.onDataAvailableListener = onDataAvailableListener;
    }

}
