/*
 * Int categories for ExtendMethod.methodType: default SDK calls, platform-supported calls and
 * plugin-defined pass-through calls.
 */
package com.vivo.device.plugin.sdk.annotations;

public class MethodType {
    // 默认值，调用SDK核心通信能力的方法
    public static final int METHOD_DEFAULT = 0;
    // iot平台支持的方法：如设备微调，服务类型
    public static final int METHOD_IOT = 1;
    // iot透传，插件开发者自己支持的方法
    public static final int METHOD_CUSTOM = 2;
}
