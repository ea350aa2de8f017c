/*
 * Callback with the package name and the boolean outcome of an install.
 */
package com.vivo.upgrade.library.callback;

public interface OnInstallListener {
    void onInstall(String packageName, boolean result);
}
