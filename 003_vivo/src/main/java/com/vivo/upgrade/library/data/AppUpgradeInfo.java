/*
 * Plain bean the check result is copied into for the app: update level, new version name and code,
 * apk size, change notes, and a protocol text with its title, code and link. Only level, version
 * name, size and update content have getters; the other fields can only be set here.
 */
package com.vivo.upgrade.library.data;

/**
 * The part of a check result handed to the app.
 */
public class AppUpgradeInfo {
    /**
     * Unset fields stay 0 or null, since no constructor assigns them.
     */
    private int level;
    private int allowSiUpdate;
    private String packageName;
    private int newVerCode;
    private String newVerName;
    /**
     * A long, so sizes over the int limit of about 2 GB still fit.
     */
    private long apkSize;
    private String updateContent;
    private long protocolCode;
    private String protocolContent;
    private String protocolTitle;
    private String protocolUrl;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAllowSiUpdate(int allowSiUpdate) {
        this.allowSiUpdate = allowSiUpdate;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setNewVerCode(int newVerCode) {
        this.newVerCode = newVerCode;
    }

    public String getNewVerName() {
        return newVerName;
    }

    public void setNewVerName(String newVerName) {
        this.newVerName = newVerName;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setProtocolCode(long protocolCode) {
        this.protocolCode = protocolCode;
    }

    public void setProtocolContent(String protocolContent) {
        this.protocolContent = protocolContent;
    }

    public void setProtocolTitle(String protocolTitle) {
        this.protocolTitle = protocolTitle;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }
}
