/*
 * Callback interface through which ServiceFacial passes Bluetooth state, device work reports,
 * strength, battery, start confirmations and scan results to one registered listener.
 */
package com.norretia.mohuan.service;

import com.norretia.mohuan.bluetooth.BluetoothLeDevice;
import com.norretia.mohuan.bluetooth.config.BlueToothState;

import java.util.List;

public interface FacialServiceListener {
    public void onBluetoothStateChange(BlueToothState state);
    /**
     * isMineByUserId carries ServiceFacial's flag, which is true when the device reported idle, or
     * when its start id was zero or matched the current user's header id.
     */
    public void onDeviceWorkInfo(boolean isMineByUserId, int workStatus, int workRunTime, int strength);
    public void onDeviceWorkStrength(int strength);
    public void onBatteryStatus(int batteryStatus, int batteryLevel);
    public void onDeviceWorkStartOK();
    public void onStartFacialId(long id);


    public void onBluetoothSearchDevice(BluetoothLeDevice bluetoothDevice);
    public void onBluetoothSearchResult(List<BluetoothLeDevice> devices);
}
