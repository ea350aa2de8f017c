package com.vivo.device.plugin.sdk.service;

import android.os.Bundle;

import com.vivo.device.plugin.sdk.entity.BluetoothConnectData;

/**
 * 设备服务接口
 * <p>
 * 该接口由手机提供，手机已经实现了该接口，厂商应用可以使用该接口进行设备服务的调用
 */
public interface IDeviceService {
    /**
     * 使能蓝牙
     */
    void enableBluetooth();

    /**
     * 失能蓝牙
     */
    void disableBluetooth();

    /**
     * 判断蓝牙是否使能
     *
     * @return true:使能，false:失能
     */
    boolean isBluetoothEnable();

    /**
     * 匹配绑定蓝牙设备
     *
     * @param productId 产品ID
     * @param mac       蓝牙设备mac地址
     */
    void boundBluetoothDevice(String productId, String mac);

    /**
     * 重新绑定
     *
     * @param productId 产品ID
     * @param macOld    老蓝牙mac地址
     * @param macNew    新蓝牙mac地址
     */
    void reboundBluetoothDevice(String productId, String macOld, String macNew);

    /**
     * 解绑设备
     *
     * @param address 设备mac地址
     */
    void unboundBluetoothDevice(String address);

    /**
     * 通知事件
     * @param eventId 事件id标识
     * @param data  相关数据，不同handler有不同的差异化处理
     */
    public void notityEvent(final int eventId, final Bundle data);

    /**
     * 重连已配对设备
     *
     * @param deviceMac 蓝牙设备连接信息
     */
    public void reconnectBluetoothDevice(final BluetoothConnectData deviceMac);
}
