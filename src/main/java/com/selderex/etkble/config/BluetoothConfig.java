/*
 * Holds fixed settings for the Bluetooth mask layer: the device names to scan for, the service and
 * characteristic UUIDs, default pulse settings, and numeric wave and command mode codes. Every
 * field is public static final, so all callers read the same values and none can change them at
 * runtime.
 */
package com.selderex.etkble.config;

/**
 * 自定义应用的特有配置
 * 
 */
public class BluetoothConfig {

	/** 是否显示调试信息 */
	public static final boolean isDebug = true;

	/** 要搜索的设备名称，支持多个设备一起搜索 */
	public static final String[] DEVICE_NAME = { "etkmask", "tav22u", "etkmv2" };
	
	/* 唯一的服务的UUID */
	public static final String UUID_KEY_WRITE_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
	/**
	 * The write and notify service UUIDs are the same string, as are the write and notify
	 * characteristic UUIDs below, so commands and responses both use one service and one
	 * characteristic.
	 */
	public static final String UUID_KEY_NOTIFY_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";

	/* 命令的特征 */
	public static final String UUID_KEY_WRITE = "0000fff1-0000-1000-8000-00805f9b34fb";
	/* 回应的特征 */
	public static final String UUID_KEY_NOTIFY = "0000fff1-0000-1000-8000-00805f9b34fb";

	/** 默认的脉冲宽度 */
	public static final int DEFAULT_PULSE_WIDTH = 20;
	/** 默认的脉冲间隔 */
	public static final int DEFAULT_PULSE_INTERVAL = 500;
	/** 默认的强度 */
	public static final int DEFAULT_STRENGTH = 3;
	/** 默认的工作时间 */
	public static final int DEFAULT_WORK_TIME = 0;
	/** 波形模式1 */
	public static final int WAVE_MODE_1 = 1;
	/** 波形模式2 */
	public static final int WAVE_MODE_2 = 2;
	/** 波形模式3 */
	public static final int WAVE_MODE_3 = 3;

	/** 设置电压模式 */
	public static final int SET_VOLTAGE_MODE = 1;
	/** 设置电极座 */
	public static final int SET_ELECTRIC_MODE = 2;
	/** 获取电压模式 */
	public static final int GET_VOLTAGE_MODE = 3;
	/** 获取电极座 */
	public static final int GET_ELECTRIC_MODE = 4;
	/** 获取工作状态 */
	public static final int GET_WORK_STATUS_MODE = 9;
	/** 获取电量 */
	public static final int GET_BATTERY_MODE = 10;
}
