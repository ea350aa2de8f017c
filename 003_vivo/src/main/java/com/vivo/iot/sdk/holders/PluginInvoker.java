/*
 * Holds what a plugin invocation needs: the loader and instrumentation object fixed at
 * construction, and the application object and SDK major and minor versions supplied later through
 * setAppInfo. Until setAppInfo runs, getAppImpl returns null and getSdkMajorVersion returns 0,
 * because those fields keep their Java defaults.
 */
package com.vivo.iot.sdk.holders;

import com.vivo.iot.sdk.holders.plugin.PluginLoader;

public class PluginInvoker {
    private PluginLoader pluginLoader;
    private Object instrumentationInstance;
    private Object appImpl;
    private int sdkMajorVersion;
    private int sdkMinorVersion;

    public PluginInvoker(PluginLoader loader, Object instrumentation){
        this.pluginLoader = loader;
        this.instrumentationInstance = instrumentation;
    }

    /**
     * Overwrites all three values on every call, so the last call wins for readers of the getters.
     */
    public void setAppInfo(Object appImpl, int sdkMajorVersion, int sdkMinorVersion) {
        this.appImpl = appImpl;
        this.sdkMajorVersion = sdkMajorVersion;
        this.sdkMinorVersion = sdkMinorVersion;
    }

    public Object getInstrumentationInstance(){
        return instrumentationInstance;
    }

    public Object getAppImpl() {
        return appImpl;
    }

    public int getSdkMajorVersion() {
        return sdkMajorVersion;
    }

    @Override
    public String toString() {
        return "PluginInvoker{" +
                "mPluginLoader=" + pluginLoader +
                ", mInstrumentationInstance=" + instrumentationInstance +
                ", appImpl=" + appImpl +
                ", sdkMajorVersion='" + sdkMajorVersion + '\'' +
                ", sdkMinorVersion='" + sdkMinorVersion + '\'' +
                '}';
    }
}
