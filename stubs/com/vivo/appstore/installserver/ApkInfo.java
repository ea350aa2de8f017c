package com.vivo.appstore.installserver;

/**
 * Stand-in for the app store's apk record (the store isn't on this machine): the apk to install.
 */
public class ApkInfo {
    private String apkPath;

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }
}
