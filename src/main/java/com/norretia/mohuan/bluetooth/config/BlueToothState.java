package com.norretia.mohuan.bluetooth.config;

/**
 * Covers the states of both CEtkBlueToothState and CEtkServiceState in one enum, as reported
 * through onBluetoothStateChange.
 */
public enum BlueToothState {
    /** 蓝牙开启 */
    BlePoweredOn,
    /** 蓝牙关闭 */
    BlePoweredOff,
    /** 蓝牙初始化异常 */
    BleInitException,
    /** 蓝牙不支持 */
    BleNotSupport,
    /** 服务初始化*/
    ServiceInitialization,
    /** 蓝牙连接成功*/
    BleConnected,
    /** 蓝牙断开连接 */
    BleDisConnected,
    /** 蓝牙连接失败 */
    BleFailConnect,
    /** 服务好了*/
    ServiceOK,
    /** 服务异常*/
    ServiceException,
    /** 写入异常*/
    WriteException,
    /** 读取异常*/
    ReadException,
    /** 通知异常 */
    NotifyException,
    /** 蓝牙异常*/
    BleException
}
