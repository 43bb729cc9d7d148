package com.norretia.mohuan.bluetooth.config;

/**
 * Adapter-level states only; connection and service states are in CEtkServiceState.
 */
public enum  CEtkBlueToothState {
    /** 蓝牙开启 */
    BlePoweredOn,
    /** 蓝牙关闭 */
    BlePoweredOff,
    /** 蓝牙初始化异常 */
    BleInitException,
    /** 蓝牙不支持 */
    BleNotSupport,
    /** 蓝牙异常*/
    BleException
}
