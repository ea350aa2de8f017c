/*
 * Groups the plugin SDK's fixed values into nested holder classes: the device type code, the base
 * service name, Bundle key strings, event ids and gamepad UI type codes. None of them holds state
 * or behaviour; callers read the public static finals directly, and the private constructor keeps
 * the outer class from being instantiated.
 */
package com.vivo.device.plugin.sdk;

/**
 * 相关常量定义类
 */
public class DevicePlatform {

    private DevicePlatform() {

    }

    /**
     * 设备类型
     */
    public static class DeviceType {
        public static final int GAME_PAD = 1;
    }

    /**
     * 系统提供给插件的基础服务
     */
    public static class ServiceName {
        /**
         * Same text as HostStubConstants.DeviceBridge.SERVICE_NAME, but the two are separate
         * literals, so editing one does not change the other.
         */
        public static final String DEVICE_SERVICE = "device_service";  // 设备服务
    }

    /**
     * bundle结构中固定字段
     */
    public static class BundleKey {
        public static final String KEY_GAME_APP_PKG_NAME = "keyPackageName"; //手机内游戏的包名key值
        public static final String KEY_DEVICE_MAC = "keyDeviceMac"; //设备mac地址
        public static final String KEY_DATA_ARRAY = "keyDataArray"; // 数据
        public static final String SUCCESS_MSG = "successMsg";  // 成功信息
        public static final String KEY_FIRMWARE_VERSION = "firmwareVersion"; // 固件版本
        public static final String SUPPORT_TP_MODE = "supportTpMode";
    }

    /**
     * 事件
     */
    public static class Event {
        @Deprecated
        public static final int VENDOR_APP_RUNNING = 1; //手机端厂商游戏引导app运行态通知事件

        // @Description: (Deprecated)手柄键值变化事件
        @Deprecated
        public static final int KEYDATA_CHANGE = 2;

        // @Description: 手柄固件版本过低
        public static final int FIRMWARE_VERSION_TOO_LOW = 3;

    }

    /**
     * UI消息类
     */
    public static class GamepadUiType {
        // 显示按键异常提醒
        public static final int KEY_TIP_UI = 1;
        // 显示调整trigger轴UI
        public static final int SETTINGS_UI = 2;
    }

}
