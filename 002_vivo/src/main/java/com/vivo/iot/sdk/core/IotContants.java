/*
 * Constants shared across the IoT SDK, grouped into nested holder classes: message codes,
 * quick-app state strings and their broadcast keys, remote return codes, activity states, plugin
 * types, service command strings, report codes and error codes. Apart from the mutable
 * isMockActive flag, every value is a compile-time constant, so callers compare against these
 * fields rather than literals.
 */
package com.vivo.iot.sdk.core;

/**
 * @Description: IOT项目通用常量定义
 */
public class IotContants {

    public static class QuickAppMessage {
        /**
         * Message codes run from 1 to 3 and must stay distinct within this group so that receivers
         * can tell messages apart.
         */
        public static final int MSG_SYNC_CURRENT_RPK = 0x01;

        public static final int MSG_CUSTOM_INVOKE = 0x02;

        public static final int MSG_LOAD_PLUGIN = 0x03;
    }

    public static class QuickApp {
        public static final String STATE_RPK_LOAD = "rpk_load";//有rpk包加载（proc进程新起）
        public static final String STATE_RPK_START = "start";//启动应用
        public static final String STATE_RPK_INIT = "init";//应用初始化
        public static final String STATE_RPK_STOP = "stop";//停止应用
        public static final String STATE_RPK_DESTROY = "destroy";//销毁应用
        public static final String STATE_RPK_UNKNOWN = "rpk_unknow";//应用不在当前rpk进程里

        /**
         * Keys for the app, state and pid entries; sender and receiver must both use these same
         * strings.
         */
        public static final String BROADCAST_KEY_APP = "app";
        public static final String BROADCAST_KEY_STATE = "state";
        public static final String BROADCAST_KEY_PID = "pid";
    }

    public static class RemoteReturnCode {

        /**
         * Each of the three groups reuses 0, -1 and -2 for success, failure and timeout, so a bare
         * value does not show whether it came from a connect, operation or scan call.
         */
        public static final int CONNECT_SUCCESS = 0;
        public static final int CONNECT_FAIL = -1;
        public static final int CONNECT_TIMEOUT = -2;

        public static final int OPT_SUCCESS = 0;
        public static final int OPT_FAIL = -1;
        public static final int OPT_TIMEOUT = -2;

        public static final int SCAN_SUCCESS = 0;
        public static final int SCAN_FAIL = -1;
        public static final int SCAN_TIMEOUT = -2;
    }

    public static class ActivityState {
        /**
         * Activity states use 1 and 2, so 0 matches neither constant.
         */
        public static final int STATE_ALL_DESTROY = 1;
        public static final int STATE_RESUME = 2;
    }

    public static class PluginType {
        public static final int COMMON = 1;
        public static final int QUICK_APP_VIDEO = 2;
    }

    //service控制命令定义
    public static class ServiceCommand {
        //事件类型
        public static final String KEY_REQUEST_TYPE = "request_type";
        public static final String VALUE_REQUEST_TYPE = "response_type";
        //事件命名
        public static final String CMD_TYPE_RUN_PLUGIN = "run_plugin";
        //Rebind单独成一类单独启到绑定作用
        public static final String CMD_TYPE_REBIND = "rebind";
        //传递自定方法
        public static final String CMD_TYPE_customInvoke = "customInvoke";
        // 请求主app返回正在运行的进程列表
        public static final String REQUEST_getRunningAppProcesses = "getRunningAppProcesses";
    }

    //上报错误类定义
    public static class ProgramReportCode {
        /**
         * Report codes are built by adding offsets to CODE_START and are meant to stay below
         * CODE_END.
         */
        public static final int CODE_START = 10000;
        //插件加载失败
        public static final int CODE_PLUGIN_LOAD_FAIL = CODE_START + 1;
        // 插件运行崩溃
        public static final int CODE_PLUGIN_CRASH = CODE_START + 2;
        // 插件运行ANR
        public static final int CODE_PLUGIN_ANR = CODE_START + 3;
        // 插件运行资源超载
        public static final int CODE_PLUGIN_OVER_LOAD = CODE_START + 4;
        // 插件运行业务逻辑错误
        public static final int CODE_PLUGIN_LOGIC = CODE_START + 5;
        /**
         * CODE_SECURITY is 10000 + 6 = 10006.
         */
        public static final int CODE_SECURITY = CODE_START + 6;
        public static final int CODE_END = 20000;
    }

    /**
     * 通用错误码定义
     */
    public static class ErrCode {

        /**
         * 通用错误码定义
         */
        public static final int COMMON_ERR = -999;

        /**
         * 空指针相关错误码以-1000为起点
         */
        public static final int NULL_VALUE = -1000;

        //加载插件失败
        public static final int PLUGIN_LOAD = NULL_VALUE - 1;

        /**
         * Plugin errors count down from NULL_VALUE, so this is -1000 - 2 = -1002, and the
         * signature, file and library checks follow as -1003, -1004 and -1005.
         */
        public static final int PLUGIN_NOT_EXIST = NULL_VALUE - 2;

        public static final int PLUGIN_LOAD_SAFE_SIGNATURE = NULL_VALUE - 3;

        public static final int PLUGIN_LOAD_SAFE_FILE_VERIFY = NULL_VALUE - 4;

        public static final int PLUGIN_LOAD_SAFE_SO_VERIFY = NULL_VALUE - 5;
    }

    /**
     * Not final, so any code can change this flag, and every user of the class reads the same
     * static value.
     */
    public static boolean isMockActive = false;

    public static class REMOTE_CMD {
        /**
         * Command string for loading a plugin; its value differs from
         * QuickAppMessage.MSG_LOAD_PLUGIN, which is an int code.
         */
        public static final String LOAD_PLUGIN = "load_plugin";
    }
}
