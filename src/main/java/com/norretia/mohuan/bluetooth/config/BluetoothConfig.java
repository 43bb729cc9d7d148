/*
 * Holds fixed Bluetooth LE settings: the device name to scan for, service and characteristic
 * UUIDs, default pulse and work-time values, and integer command codes for modes and reads. Write
 * and notify use the same service and characteristic UUID, so one characteristic serves both
 * directions. Code values overlap across groups (0x01 is both SET_VOLTAGE_MODE and WAVE_MODE_1,
 * 0x03 both WAVE_MODE_3 and GET_VOLTAGE_MODE), so only the constant name tells them apart.
 */
package com.norretia.mohuan.bluetooth.config;

public class BluetoothConfig {
    /** 默认调试模式*/
    public static final boolean isDebug = false;
    /** 指定扫描设备*/
    public final static String DEVICE_NAME = "etkmv2";
    /** 写入服务*/
    public final static String UUID_KEY_WRITE_SERVICE  = "0000fff0-0000-1000-8000-00805f9b34fb";

    /** 写入使用特征*/
    public final static String UUID_KEY_WRITE = "0000fff1-0000-1000-8000-00805f9b34fb";

    /** 通知服务*/
    public final static String UUID_KEY_NOTIFY_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";

    /** 通知使用特征*/
    public final static String UUID_KEY_NOTIFY = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final int GET_START_ID = 12;


    /** 定义电压模式下默认占空比*/
    public static final int DEFAULT_PULSE_WIDTH = 20;
    /** 定义电流模式下默认脉冲间隔*/
    public static final int DEFAULT_PULSE_INTERVAL = 500;
    /** 定义电流模式下默认电流率*/
    public static final int DEFAULT_STRENGTH = 3;
    /** 定义默认工作时间*/
    public static final int DEFAULT_WORK_TIME = 0;




    /**
     * 控制模式
     */
    /** 电压模式*/
    public static final int SET_VOLTAGE_MODE = 0x01;
    /** 电流模式*/
    public static final int SET_ELECTRIC_MODE = 0x02;
    /** 设置波形模式1 */
    public static final int WAVE_MODE_1 = 0x01;
    /** 设置波形模式2 */
    public static final int WAVE_MODE_2 = 0x02;
    /** 设置波形模式3 */
    public static final int WAVE_MODE_3 = 0x03;

    /** 读取电压模式*/
    public static final int GET_VOLTAGE_MODE = 0x03;
    /** 读取电流模式*/
    public static final int GET_ELECTRIC_MODE = 0x04;
    /** 读取电流值和电压值模式*/
    public static final int GET_WORK_STATUS_MODE = 0x09;
    /** 读取电量模式*/
    public static final int GET_BATTERY_MODE = 0x0A;

}
