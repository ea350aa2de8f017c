/*
 * Holds static plugin settings: a map of built-in plugin packages keyed by a short name, each with
 * apk file name, package name and version code, plus a lazily read product model.
 */
package com.vivo.iotserver.util;

import com.vivo.iotserver.IotServerApplication;

import java.util.HashMap;
import java.util.Map;

public class PluginConfig {

    private static String model = null;

    public static class BuiltInPluginInfo {
        public String apkName;
        public String packageName;
        public int versionCode;

        public BuiltInPluginInfo(String apkName, String packageName, int versionCode) {
            this.apkName = apkName;
            this.packageName = packageName;
            this.versionCode = versionCode;
        }
    }

    public static final IotServerApplication application = IotServerApplication.getInstance();
    public static final Map<String, BuiltInPluginInfo> plugins = new HashMap<>();

    static {
        plugins.put("vivo", new BuiltInPluginInfo("VivoDevicePlugin_v3.5_126_202110221709.apk", "com.vivo.deviceplugin", 126));
    }

    /**
     * Reads the system property on first call and caches any non-null result, including the empty
     * default, so later calls return the cached value without reading it again.
     */
    public static String getModel() {
        if (model == null) {
            model = SystemPropertyHelper.SystemProperties.getProperty("ro.vivo.product.model", "");
        }

        return model;
    }

}
