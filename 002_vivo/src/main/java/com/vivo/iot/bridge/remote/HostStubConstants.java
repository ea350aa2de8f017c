/*
 * Holds string and int constants for the device-service bridge: action names for Bluetooth
 * operations and event notification, service action names, binder and instance node names, Bundle
 * keys passed between callers and plugins, and the result codes reported under opt_code. None of
 * it holds state or logic; each nested class is a namespace of public static finals that callers
 * read directly.
 */
package com.vivo.iot.bridge.remote;

/**
 * deviceService 的常量定义类，部分属性要跟蓝牙联动
 */
public class HostStubConstants {
    //当前进程暂时只提供服务给快应用部分进程
    public static final int PROCESS_ATTACH_QUICK_APP = 1;

    /**
     * 设备相关调用的常量类
     */
    public static class DeviceBridge {
        /**
         * Same text as DevicePlatform.ServiceName.DEVICE_SERVICE; the two are separate literals.
         */
        public static final String SERVICE_NAME = "device_service";
        public static final String BLE_ACTION_IS_ENABLE = "is_enable";
        public static final String BLE_ACTION_ENABLE = "enable";   // 使能蓝牙
        public static final String BLE_ACTION_DISABLE = "disable";
        public static final String BLE_ACTION_BOUND = "bound";
        public static final String BLE_ACTION_REBOUND = "rebound";
        public static final String BLE_ACTION_UNBOUND = "unbound";
        public static final String BLE_ACTION_RECONNECT_DEVICE = "reconnect_device";
        /**
         * NOTIFY_EVENT names the notification action, and EXTRA_NOTIFY_EVENT_ID is the key named
         * eventId, matching the eventId parameter of IDeviceService.notityEvent.
         */
        public static final String NOTIFY_EVENT = "notify_event";
        public static final String EXTRA_NOTIFY_EVENT_ID = "eventId";
    }

    /**
     * 第三方厂商点配网页统计相关常量
     */
    public static class ServiceAction {
        public static final String ACCOUNT_AUTHORIZE = "authorize";
        //手柄调试开关控制
        public static final String DEBUG_SWITCH = "debugSwitch";
        public static final String DEBUG_REPORT_STATISTIC = "reportStatistic";
        public static final String VALUE_STATISTIC_KEY = "statistic_key";
        public static final String VALUE_STATISTIC_VALUE = "statistic_value";
        public static final String ACTIVITY_CONFIG_DEVICE_FINISH = "configNetworkFinish";
        public static final String ACTIVITY_PUSH_DATA = "pushData";
        public static final String ACTIVITY_JUMP_MAIN_PAGE = "jumpMainPage";
        public static final String ACTIVITY_changeWifi = "changeWifi";
    }

    public static class ServiceInstanceNode{
        public static final String ACCOUNT = "account";
    }


    /**
     * 跟操作动作相关常量
     */
    public static class ServiceBinderNode {
        /**
         * These names keep their casing as written: IoTAccount spells IoT with a capital T, unlike
         * IotDebug and IotActivity, so string lookups must match exactly.
         */
        public static final String IoTAccount = "IoTAccount";
        public static final String IotDebug = "IotDebug";
        public static final String IotActivity = "IotActivity";
    }


    /**
     * 第三方程序跟插件透传数据相关常量
     */
    public static class TranslateData {
        // 获取account模块的类型
        public static final String ACCOUNT_AUTHORIZE_TYPE = "type";
        public static final String RPK = "rpkName";
        public static final String BUNDLE_DATA_FOR_INVOKER = "iot-data";
        public static final String VALUE_IOT_VENDOR_INFO = "jovi_vendorinfo";
        // ----------------------------对点配网部分场景点远程调试部分相关选项---------------------------
        public static final String OPTION_KEY_DEBUG_MOCK = "plugin_debug_mock";
    }

    /**
     * 插件跟插件透传相关常量
     */
    public static class PluginCommunication {
        //当前执行动作的错误情况返回键值
        public static final String KEY_OPT_CODE = "opt_code";
        // 0: 成功 -1：失败 -2：参数错误 -3：没有权限 -4: 操作节点不存在

        public static final int VALUE_OPT_NOT_EXIST = -4;  //操作节点不存在
        public static final int VALUE_OPT_NO_PERMISSION = -3;  // 操作无权限

        //launcher 层次主动发起的opt指令，参数错误的情况
        public static final int VALUE_OPT_PARAS_ERR = -2;
        public static final int VALUE_OPT_REMOTE_FAIL = -1;
        /**
         * Success is the only non-negative code, so any opt_code below zero marks a failure, from
         * -1 for a remote failure down to -4 for a missing operation node.
         */
        public static final int VALUE_OPT_SUCCESS = 0;

    }
}
