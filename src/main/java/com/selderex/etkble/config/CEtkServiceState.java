package com.selderex.etkble.config;

/**
 * 服务的几种状态
 */
public enum CEtkServiceState {
	/** 服务正在初始化 */
	ServiceInitilization,
	/** 蓝牙已经连接上 */
	BleConnected,
	/** 蓝牙断开 */
	BleDisConnected,
	/** 连接失败 */
	BleFailConnect,
	/** 服务正常 */
	ServiceOK,
	/** 服务异常 */
	ServiceException,
	/** 向板子写数据发生异常*/
	WriteException,
	/** 向板子读数据发生异常*/
	ReadException,
	/** 板子回应数据丢失 */
	NotifyException;
}
