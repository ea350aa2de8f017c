/*
 * Serializable holder for one plugin record: its version, owning manufacturer id, SDK package
 * name, file checksum and signing digest, local path, and download progress. Besides getters and
 * setters it offers checkEqual, which decides whether two records describe the same plugin build
 * by comparing a few identity fields and logging the first one that differs.
 */
package com.vivo.iotserver.db;

import android.text.TextUtils;

import com.vivo.iotserver.util.IotLog;

/**
 * Like the other BaseInfo subclasses it has no serialVersionUID, so changing its fields changes
 * the computed id and stops older serialized instances from deserializing.
 */
public class PluginInfo extends BaseInfo {
    /**
     * versionCode starts at 0 while pluginId and downloadId start at -1, so an untouched record
     * fails checkEqual against any record with a different version, such as 3.
     */
    private int versionCode = 0;
    private String manufacturerId = "";
    private String pluginName = "";       //外设插件文件名
    private int pluginId = -1;
    private String sdkPackageName = "";
    private int status = 0;
    private String md5 = "";
    private String signDigest = "";
    private String path = "";//文件路径
    private long downloadId = -1;
    private int downloadState = 1;
    private int downloadPercent = 0;
    private String downloadUri = "";
    private long updateTime = -1;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(String manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public int getPluginId() {
        return pluginId;
    }

    public void setPluginId(int pluginId) {
        this.pluginId = pluginId;
    }

    public String getSdkPackageName() {
        return sdkPackageName;
    }

    public void setSdkPackageName(String sdkPackageName) {
        this.sdkPackageName = sdkPackageName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSignDigest() {
        return signDigest;
    }

    public void setSignDigest(String signDigest) {
        this.signDigest = signDigest;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getDownloadPercent() {
        return downloadPercent;
    }

    public void setDownloadPercent(int downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    public String getDownloadUri() {
        return downloadUri;
    }

    public void setDownloadUri(String downloadUri) {
        this.downloadUri = downloadUri;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 判断两个PluginInfo是否相等，比较的字段为 版本号
     * 厂商ID，SDK包名和MD5值。
     */
    public boolean checkEqual(PluginInfo o) {
        // Checks run in the order versionCode, manufacturerId, sdkPackageName, md5 and stop at the
        // first mismatch, so only that field is logged; pluginName, path, signDigest and the
        // download fields do not affect the result. TextUtils.equals treats two nulls as equal,
        // and o must not be null because its getters are called directly.
        if (this == o) {
            return true;
        } else {
            if (this.getVersionCode() != o.getVersionCode()) {
                IotLog.debug("PluginInfo", "[checkEqual] fail versionCode:" + this.getVersionCode() + ", " + o.getVersionCode());
                return false;
            }
            // Example: versions 3 and 3 pass, then manufacturer ids "a" and "b" fail here, logging
            // both ids and returning false without comparing package names or md5.
            if (!TextUtils.equals(this.getManufacturerId(), o.getManufacturerId())) {
                IotLog.debug("PluginInfo", "[checkEqual] fail manufacturerId:" + this.getManufacturerId() + ", " + o.getManufacturerId());
                return false;
            }
            if (!TextUtils.equals(this.getSdkPackageName(), o.getSdkPackageName())) {
                IotLog.debug("PluginInfo", "[checkEqual] fail sdkPackageName:" + this.getSdkPackageName() + ", " + o.getSdkPackageName());
                return false;
            }
            if (!TextUtils.equals(this.getMd5(), o.getMd5())) {
                IotLog.debug("PluginInfo", "[checkEqual] fail md5:" + this.getMd5() + ", " + o.getMd5());
                return false;
            }
            return true;
        }
    }

    /**
     * Prints every field of this class, including status, with strings in single quotes; a null
     * string prints as 'null', the same as the text "null". The private order id from BaseInfo is
     * left out.
     */
    @Override
    public String toString() {
        return "PluginInfo{" +
                "versionCode=" + versionCode +
                ", manufacturerId='" + manufacturerId + '\'' +
                ", pluginName='" + pluginName + '\'' +
                ", pluginId=" + pluginId +
                ", sdkPackageName='" + sdkPackageName + '\'' +
                ", status=" + status +
                ", md5='" + md5 + '\'' +
                ", signDigest='" + signDigest + '\'' +
                ", path='" + path + '\'' +
                ", downloadId=" + downloadId +
                ", downloadState=" + downloadState +
                ", downloadPercent=" + downloadPercent +
                ", downloadUri='" + downloadUri + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }
}
