/*
 * Callback contract for a Bluetooth LE client: the implementer receives scan progress and results,
 * connection and service state as BlueToothState values, and device reports such as work status,
 * run time, strength, battery and the record ID issued at start. Data flows one way into the
 * implementer, since every method returns void.
 */
package com.norretia.mohuan.bluetooth.listener;

import com.norretia.mohuan.bluetooth.BluetoothLeDevice;
import com.norretia.mohuan.bluetooth.config.BlueToothState;

import java.util.List;

public interface ETKBluetoothListener {

    /**
     * 蓝牙扫描完成回调方法。
     * @param devices
     *            蓝牙设备
     */
    void onBluetoothSearchResult(List<BluetoothLeDevice> devices);

    /**
     * 蓝牙连接状态改变回调
     */
    void onBluetoothStateChange(BlueToothState state);

    /**
     *设备返回工作信息
     */
    void onDeviceWorkInfo(int workStatus, int workRunTime, int strength);

    /**
     * 按摩工作开始
     */
    void onDeviceWorkStartOK();

    /**
     *设备返回工作档位
     */
    void onDeviceWorkStrength(int strength);

    /**
     *开始时返回的记录ID
     */
    void onStartFacialId(long id);

    /**
     *电池状态
     */
    void onBatteryStatus(int state, int battery);

    /**
     * 蓝牙搜索到设备回调方法，在蓝牙扫描过程中 如果搜索到一个新设备则会重复回调该方法。
     * 然后您可以根据{@link #onBluetoothSearchResult(List)}较为准确判断设备是哪个设备
     * @param device
     *            蓝牙设备
     */
    void onBluetoothSearchDevice(BluetoothLeDevice device);
}
