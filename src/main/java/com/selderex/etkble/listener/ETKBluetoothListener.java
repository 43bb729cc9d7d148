package com.selderex.etkble.listener;

import android.bluetooth.BluetoothDevice;

import com.selderex.etkble.config.CEtkBlueToothState;
import com.selderex.etkble.config.CEtkServiceState;

import java.util.List;

/**
 * 面罩返回的状态以及事件
 */
public interface ETKBluetoothListener {

	/**
	 * 扫描的回调方法
	 */
	void onBluetoothSearchResult(List<BluetoothDevice> list);

	/**
	 * 连接状态回调方法
	 */
	void onBluetoothStateChange(CEtkBlueToothState state);

	/**
	 * 面罩请求服务状态回调
	 */
	void onBluetoothServiceStateChange(CEtkServiceState state);

	/**
	 * 蓝牙面罩设备的id
	 */
	void onDeviceId(long id);

	/**
	 * 蓝牙面罩 检测T3的阻抗
	 */
	void onBalanceResult(double t3, double t2);

	/**
	 * 蓝牙面罩的电量
	 */
	void onBatteryStatus(int battery, int runtime);

	/**
	 * 蓝牙面罩的强度以及工作状态
	 */
	void onDeviceOperStrength(int strength);

	/**
	 * 蓝牙面罩的工作时间
	 */
	void onRuntime(int current, int total);

	/**
	 * 基本工作环境准备好，在蓝牙连接成功，以及找到服务后的回调
	 */
	void onBluetoothStartSuccess();
}
