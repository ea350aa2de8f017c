/*
 * Abstract base for a plugin's entry object: the host passes a Context to onCreate, which keeps it
 * for getContext, and subclasses register one IDeviceHandler per device type through
 * addDeviceHandler into the map that getDeviceHandlers exposes. getContext returns null until
 * onCreate has run, and a subclass that overrides onCreate must call it to store the Context. Only
 * onLowMemory must be implemented; the other callbacks do nothing by default.
 */
package com.vivo.device.plugin.sdk;

import android.content.Context;

import com.vivo.device.plugin.sdk.abs.IDeviceHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件实体类
 */
public abstract class PluginBaseApplication {
    private static final String TAG = "PluginBaseApplication";

    /**
     * 插件的context对象，在onCreate中保存
     */
    private Context mContext;

    //厂商insdk注册的device handlers
    private final Map<Integer, IDeviceHandler> mDeviceHandlers = new HashMap<>();


    public abstract void onLowMemory();

    public void loadNativeLibrary(String soAbsolutePath) {

    }

    /**
     * 智能平台插件初始化回调
     *
     * @param context context对象
     */
    public void onCreate(Context context) {
        mContext = context;
    }

    /**
     * 插件销毁回调
     */
    public void onDestroy() {
    }

    /**
     * 获取插件的context对象
     *
     * @return 返回的context对象
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the live map itself, not a copy, so handlers added later are visible through the
     * returned reference.
     */
    public final Map<Integer, IDeviceHandler> getDeviceHandlers() {
        synchronized (mDeviceHandlers) {
            return mDeviceHandlers;
        }
    }

    /**
     * 对应的handler添加到总的列表中
     *
     * @param deviceType     设备类型
     * @param deviceHandler  handler
     */
    protected void addDeviceHandler(final Integer deviceType, final IDeviceHandler deviceHandler) {
        synchronized (mDeviceHandlers) {
            // A second handler for the same device type replaces the first, since HashMap.put
            // overwrites the earlier value.
            mDeviceHandlers.put(deviceType, deviceHandler);
        }
    }

}
