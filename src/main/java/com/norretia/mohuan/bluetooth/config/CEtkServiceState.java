package com.norretia.mohuan.bluetooth.config;

/**
 * Link and service states; together with CEtkBlueToothState they cover BlueToothState's states.
 */
public enum  CEtkServiceState {
    /* ETK */
    /** 服务初始化*/
    ServiceInitilization,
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
}
