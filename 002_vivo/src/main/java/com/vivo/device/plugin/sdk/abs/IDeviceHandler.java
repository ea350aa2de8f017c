package com.vivo.device.plugin.sdk.abs;

import com.vivo.device.plugin.sdk.entity.ConnectData;
import com.vivo.device.plugin.sdk.entity.PhoneInfo;

/**
 * 设备连接断开操作接口
 *
 */
public interface IDeviceHandler {
    /**
     * 连接设备
     *
     * @param deviceInfo 设备信息
     * @param phoneInfo  手机信息
     * @param callback   通知连接结果
     */
    void connect(ConnectData deviceInfo, PhoneInfo phoneInfo, IOperationCallback callback);

    /**
     * 断开设备
     *
     * @param deviceInfo 设备信息
     * @param phoneInfo  手机信息
     * @param callback   通知断开连接结果
     */
    void disconnect(ConnectData deviceInfo, PhoneInfo phoneInfo, IOperationCallback callback);
}
