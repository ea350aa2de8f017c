package com.vivo.device.plugin.sdk.abs.gamepad;

import android.content.Context;

import com.vivo.device.plugin.sdk.abs.IDeviceHandler;
import com.vivo.device.plugin.sdk.abs.IOperationCallback;
import com.vivo.device.plugin.sdk.entity.BluetoothConnectData;
import com.vivo.device.plugin.sdk.entity.PhoneInfo;

/**
 * Every gamepad operation reports its result asynchronously through the callback rather than a
 * return value.
 */
public interface IGamePadHandler extends IDeviceHandler {
    /**
     * 检测设备是否支持触控模式接口
     *
     * @param deviceInfo
     * @param phoneInfo
     * @param callback
     */
    void isSupportTPMode(final BluetoothConnectData deviceInfo, final PhoneInfo phoneInfo, final IOperationCallback callback);

    /**
     * 使能/失能 触控轴信息上报
     *
     * @param deviceInfo
     * @param phoneInfo
     * @param isEnable
     * @param callback
     */
    void enableTouchEvent(final BluetoothConnectData deviceInfo, final PhoneInfo phoneInfo, final boolean isEnable, final IOperationCallback callback);

    /**
     * 应用游戏手柄配置文件
     *
     * @param deviceInfo
     * @param phoneInfo
     * @param configFileName
     * @param callback
     */
    void applyConfigFile(final BluetoothConnectData deviceInfo, final PhoneInfo phoneInfo, final String configFileName, final IOperationCallback callback);

    /**
     * 获取手柄需要进行游戏适配的游戏包名
     *
     * @param callback
     */
    void getAppPackages(final IOperationCallback callback);

    /**
     * 拉起plugin的app的ui
     *
     * @param deviceInfo 设备信息
     * @param phoneInfo  手机信息
     * @param context    拉起UI的参数
     * @param callback   通知支持情况
     */
    public void showUi(final BluetoothConnectData deviceInfo, final PhoneInfo phoneInfo, final Context context, final boolean isDeleteMyKeyMap, int uiType, final IOperationCallback callback);

    /**
     * 通知手柄游戏状态变化
     *
     * @param deviceInfo
     * @param phoneInfo
     * @param callback
     */
    void onGameStateChanged(final BluetoothConnectData deviceInfo, final PhoneInfo phoneInfo, final IOperationCallback callback);


}
