/*
 * Thin wrapper that forwards each log level to logging.sdk.UpgradeSdk and prefixes every tag with
 * "IotServer-". For example, className "Foo" logs under "IotServer-Foo".
 */
package com.vivo.iotserver.util;

import android.text.TextUtils;

import com.vivo.iotserver.parser.ApiUrls;

public class IotLog {

    private static final String TAG = "IotServer-";
    private static final String debugProp = SystemPropertyHelper.SystemProperties.getProperty("persist.iotserver.debug");
    private static final boolean isTestBuild = TextUtils.equals(debugProp, "test");
    /**
     * Fixed once at class load. It is true on any non-production build, or when the system
     * property persist.iotserver.debug equals "test"; a later change to the property takes effect
     * only in a new process.
     */
    public static final boolean debugEnabled = !ApiUrls.isProduction() || isTestBuild;

    public static void info(String className, String msg) {
        logging.sdk.UpgradeSdk.info(TAG + className, msg);
    }

    public static void debug(String className, String msg) {
        logging.sdk.UpgradeSdk.debug(TAG + className, msg);
    }

    public static void error(String className, String msg) {
        logging.sdk.UpgradeSdk.error(TAG + className, msg);
    }

    public static void logException(String className, String msg, Throwable e) {
        logging.sdk.UpgradeSdk.logException(TAG + className, msg, e);
    }

    public static void warn(String className, String msg) {
        logging.sdk.UpgradeSdk.warn(TAG + className, msg);
    }

    public static void verbose(String className, String msg) {
        logging.sdk.UpgradeSdk.verbose(TAG + className, msg);
    }
}
