/*
 * Plain serializable holder for one game configuration record: the device and game it targets, the
 * file's version and checksum, where it is stored, and how its download is progressing. Every
 * field starts at a sentinel (-1, empty string, false, or download state 1 with 0 percent) and
 * changes only through its setter, with no checks on the values set.
 */
package com.vivo.iotserver.db;

/**
 * Declares no serialVersionUID of its own, so Java computes one from the class's shape; adding,
 * removing or retyping a field changes that id, and instances serialized before the change will no
 * longer deserialize.
 */
public class ConfigInfo extends BaseInfo {
    private String manufacturerId = "";
    /**
     * -1 is the starting value for the numeric ids, versions and screen sizes until a setter runs,
     * so a caller can tell an untouched field (-1) from one set to 0.
     */
    private int configId = -1;
    private String configName = "";
    private int fileVersionCode = -1;
    private String downloadUri = "";
    private String md5 = "";
    private String gamePackageName = "";
    private int gameVersionCode = -1;
    private int screenHeight = -1;
    private int screenWidth = -1;
    private String peripheralModel = "";
    private String phoneModel = "";
    private long lastUpdateTime = -1;
    private String path = "";
    private boolean isCustom = false;
    private long downloadId = -1;
    /**
     * Download tracking starts at state 1 and 0 percent rather than the -1 used elsewhere;
     * setDownloadPercent accepts any int, with no clamping to 0..100.
     */
    private int downloadState = 1;
    private int downloadPercent = 0;

    public String getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(String manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public int getFileVersionCode() {
        return fileVersionCode;
    }

    public void setFileVersionCode(int fileVersionCode) {
        this.fileVersionCode = fileVersionCode;
    }

    public String getDownloadUri() {
        return downloadUri;
    }

    public void setDownloadUri(String downloadUri) {
        this.downloadUri = downloadUri;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getGamePackageName() {
        return gamePackageName;
    }

    public void setGamePackageName(String gamePackageName) {
        this.gamePackageName = gamePackageName;
    }

    public int getGameVersionCode() {
        return gameVersionCode;
    }

    public void setGameVersionCode(int gameVersionCode) {
        this.gameVersionCode = gameVersionCode;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getPeripheralModel() {
        return peripheralModel;
    }

    public void setPeripheralModel(String peripheralModel) {
        this.peripheralModel = peripheralModel;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The isCustom getter and setCustom setter follow the JavaBeans boolean pattern, so bean-based
     * tools see a property named custom.
     */
    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean isCustom){
        this.isCustom = isCustom;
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

    /**
     * Lists every ConfigInfo field in declaration order, with strings in single quotes; a fresh
     * instance prints as ConfigInfo{manufacturerId='', configId=-1, configName='', ...
     * downloadState=1, downloadPercent=0}. A null string field prints as 'null', the same as the
     * text "null". The order id is private to BaseInfo and is not printed.
     */
    @Override
    public String toString() {
        return "ConfigInfo{" +
                "manufacturerId='" + manufacturerId + '\'' +
                ", configId=" + configId +
                ", configName='" + configName + '\'' +
                ", fileVersionCode=" + fileVersionCode +
                ", downloadUri='" + downloadUri + '\'' +
                ", md5='" + md5 + '\'' +
                ", gamePackageName='" + gamePackageName + '\'' +
                ", gameVersionCode=" + gameVersionCode +
                ", screenHeight=" + screenHeight +
                ", screenWidth=" + screenWidth +
                ", peripheralModel='" + peripheralModel + '\'' +
                ", phoneModel='" + phoneModel + '\'' +
                ", lastUpdateTime=" + lastUpdateTime +
                ", path='" + path + '\'' +
                ", isCustom=" + isCustom +
                ", downloadId=" + downloadId +
                ", downloadState=" + downloadState +
                ", downloadPercent=" + downloadPercent +
                '}';
    }
}
