/*
 * Lives in package android.app, so it can call the hidden ActivityThread and LoadedApk directly.
 * It returns the current ActivityThread, and it builds the LoadedApk for a plugin. Under
 * Robolectric it falls back to the host's own LoadedApk.
 */
package android.app;

import android.content.pm.ApplicationInfo;
import android.content.res.CompatibilityInfo;
import android.os.Build;

/**
 * Reaches the hidden ActivityThread for the plugin loader; it sits in android.app to use the
 * framework's package-level API.
 */
public class ActivityThreadAccess {

    /**
     * Returns Object so that callers outside android.app need not refer to the hidden
     * ActivityThread type.
     */
    public static Object currentActivityThread() {
        return ActivityThread.currentActivityThread();
    }

    /**
     * The LoadedApk the plugin's application is made from: on a device a new one over the plugin's
     * package, whose code loads through the given class loader. Robolectric's framework, which this
     * program also runs on, can't make a second application in a process (its package manager
     * doesn't answer getPackageInfo), so there the host's own LoadedApk is handed back and the
     * loader makes the plugin's application from the host's.
     */
    public static LoadedApk makePluginLoadedApk(ApplicationInfo info, ClassLoader classLoader) {
        ActivityThread thread = ActivityThread.currentActivityThread();
        if ("robolectric".equals(Build.FINGERPRINT)) {
            return thread.getPackageInfoNoCheck(info, CompatibilityInfo.DEFAULT_COMPATIBILITY_INFO);
        }
        return new LoadedApk(thread, info, CompatibilityInfo.DEFAULT_COMPATIBILITY_INFO, classLoader,
                false, true, false);
    }
}
