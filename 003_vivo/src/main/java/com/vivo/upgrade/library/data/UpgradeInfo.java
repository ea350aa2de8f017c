/*
 * Mutable holder for one parsed check response, its public fields filled straight from the
 * server's JSON.
 */
package com.vivo.upgrade.library.data;

/**
 * One upgrade check result, under the server's field names. state is the local result code
 * (ResponseHandler): 300 server failed, 200 no update, 210 an update; a body that can't be read
 * counts as failed. apkSha256 is the hex SHA-256 of the apk.
 */
public class UpgradeInfo {
    /**
     * Starts at 300, so a response that never sets state reads as a server failure.
     */
    public int state = 300;
    public String message;
    public String pkgName;
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public long apkSize;
    public String apkSha256;
    public int level;
    public int allowSiUpdate;
    public String notifyContent;
    public long protocolCode;
    public String protocolContent;
    public String protocolTitle;
    public String protocolUrl;
}
