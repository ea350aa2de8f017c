package com.vivo.device.plugin.sdk;

import android.content.Context;

import com.vivo.device.plugin.sdk.abs.IDeviceHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件的Application基类，持有应用Context并管理设备处理者。
 * <p>子类可在{@link #onCreate(Context)}中通过{@link #addDeviceHandler(Integer, IDeviceHandler)}添加一个或多个{@link IDeviceHandler}。</p>
 */
public abstract class PluginBaseApplication {
    private static final String TAG = "PluginBaseApplication";
    //应用Application的Context，请注意不要发生内存泄漏
    private Context mContext;

    /**
     * 当前插件支持多个设备连接处理的添加
     */
    private final Map<Integer, IDeviceHandler> mDeviceHandlers = new HashMap<>();

    /**
     * 配置设备处理者
     *
     * @param key     设备处理者的标识
     * @param handler 设备处理者
     */
    protected void addDeviceHandler(Integer key, IDeviceHandler handler) {
        // Locking on the map itself is what allows handlers to be added from more than one thread;
        // a second put with the same key replaces the earlier handler.
        synchronized (mDeviceHandlers) {
            this.mDeviceHandlers.put(key, handler);
        }
    }

    /**
     * 获取应用的Context。
     *
     * @return mContext
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 获取当前插件配置的设备处理者
     * @return  {@link #mDeviceHandlers}
     */
    public final Map<Integer, IDeviceHandler> getDeviceHandlers() {
        synchronized (mDeviceHandlers) {
            // The lock covers only the return itself: callers get the live map, not a copy, so
            // reads or iteration after this point run without the lock held.
            return mDeviceHandlers;
        }
    }

    /**
     * 在插件启动初赋值应用Context。
     * @param application 应用Application的Context
     */
    public void onCreate(Context application) {
        // Only the reference is kept, so a caller should pass the application context; passing an
        // Activity here would keep it alive for the plugin's lifetime.
        mContext = application;
    }

    /**
     * 应用被销毁时调用此函数
     */
    public void onDestroy()  {

    }

    /**
     * 提供给子实现类加载其它第三方库so文件使用
     * @param libName   lib名称
     */
    public void loadNativeLibrary(String libName) {

    }

    /**
     * 内存不足时调用此函数
     */
    public abstract void onLowMemory();
}
