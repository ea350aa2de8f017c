/*
 * Holds the flags passed to a plugin when it starts. The debug flag defaults to false and the
 * main-process flag defaults to true.
 */
package com.vivo.iot.sdk.core.entity;

/**
 * PluginInitData   (插件初始化需要的数据)
 */
public class PluginInitData {

    //该对象的版本
    private static final int VERSION = 1;
    //是否是debug模式
    private boolean isDebug;
    //是否在插件的主进程运行
    private boolean isPluginMainProcess = true;

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * Static getter, so callers can read the format version without an instance.
     */
    public static int getVERSION() {
        return VERSION;
    }

    public void setMainProcess(boolean mainProcess) {
        isPluginMainProcess = mainProcess;
    }

    public boolean isPluginMainProcess() {
        return isPluginMainProcess;
    }
}
