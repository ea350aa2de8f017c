/*
 * Holds the fixed names and feature switches the plugin host uses to find the SDK version class,
 * the reflective bridge class, the per-level invoker packages, each plugin's manifest and its
 * meta-data key, plus the process-wide plugin type. The type lives in a volatile static, so a
 * value set once at start is seen by every thread. The other methods return constants, so changing
 * one changes what every loader looks up.
 */
package com.vivo.iot.sdk.utils;

/**
 * Names and switches the plugin framework shares with the plugin SDK and the plugin packages.
 */
public class PluginUtils {

    /**
     * Plugin type of this host, set once at start: 1 for IoT plugins, 2 for device (gamepad)
     * plugins.
     */
    public static class PluginType {
        /**
         * Defaults to 1, so isIot holds until setPluginType is called with another value.
         */
        private static volatile int type = 1;

        public static boolean isIot() {
            return type == 1;
        }
    }

    /**
     * There is no range check: any int other than 1 makes isIot false.
     */
    public static void setPluginType(int type) {
        PluginType.type = type;
    }

    /**
     * The plugin SDK class whose MAJOR_VERSION and MINOR_VERSION fields the loader reads.
     */
    public static String getSdkInfoName() {
        return "com.vivo.device.plugin.sdk.SDKInfo";
    }

    /**
     * The bridge class in the invoker package that the host calls by reflection.
     */
    public static String getInstrumentationName() {
        return "com.vivo.iot.plugin.invoker.DeviceInstrumentationV1";
    }

    /**
     * Name of the invoker package for one SDK level, under the host's assets/pinvokers.
     */
    public static String getInvokerName(int level) {
        // Level 3 gives invoker_v3.jar.
        return "invoker_v" + level + ".jar";
    }

    /**
     * Whether a plugin whose SDK major version differs from its declared minimum level is loaded
     * again at the SDK's level.
     */
    public static boolean checkMinIotSdkLevel() {
        return true;
    }

    /**
     * The plugin's own manifest in its assets, which names its application class, libraries,
     * activities and services; it is extracted beside base.apk.
     */
    public static String getManifestName() {
        return "config.xml";
    }

    /**
     * The application meta-data key holding the plugin's minimum SDK level.
     */
    public static String getMetaDataSdkLevelName() {
        return "min-iot-sdk-level";
    }

    public static boolean supportActivity() {
        return true;
    }

    public static boolean supportService() {
        return true;
    }
}
