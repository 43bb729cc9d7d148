package com.selderex.etkble.config;

/**
 * 蓝牙的几种状态
 */
public enum CEtkBlueToothState {
	/** 蓝牙已开启 */
	BlePoweredOn,
	/** 蓝牙没有开启 */
	BlePoweredOff,
	/** 蓝牙初始化异常 */
	BleInitException,
	/** 不被支持的蓝牙*/
	BleNotSupport,
	/** 未知情况下的蓝牙异常*/
	BleException;
}
