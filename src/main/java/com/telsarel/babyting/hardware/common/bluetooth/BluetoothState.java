package com.telsarel.babyting.hardware.common.bluetooth;

/**
 * States of the Bluetooth link to the toy. The failure screen receives the ordinal.
 */
public enum BluetoothState {
	// 无连接
	BT_DEF,
	// 手机不支持蓝牙
	BT_NO_FOUND,
	// 打开蓝牙失败
	BT_OPEN_FAL,
	// 蓝牙已关闭
	BT_CLOSE,
	// 未发现设备
	BT_DEVS_ZERO,
	// 蓝牙配对失败
	BT_BOND_FAL,
	// 连接失败
	BT_CONN_FAL,
	// 连接成功
	BT_CONN_SUC,
	// 连接异常断开
	BT_CONN_ERROR
}
