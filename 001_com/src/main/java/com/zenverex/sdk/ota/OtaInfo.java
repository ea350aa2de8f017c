/*
 * Mutable description of one upgrade: source url, local file path, expected MD5, version strings,
 * the model that picks the target device name and the product that picks the upgrader, plus
 * whether the file is used locally or fetched first.
 */
package com.zenverex.sdk.ota;

public class OtaInfo {
    /**
     * Values for mode: with MODE_LOCAL the file at filePath is used as it is; with MODE_DOWNLOAD
     * it is fetched from url and its MD5 is compared against checksum, ignoring case.
     */
    public static final int MODE_LOCAL = 0;
    public static final int MODE_DOWNLOAD = 1;
    private String url;//下载链接
    private String filePath;//升级文件路径
    private String checksum;//md5校验码
    private String versionCode;
    private String version;
    private String model;
    private String product;
    /**
     * Defaults to 0, MODE_LOCAL, until setMode is called.
     */
    private int mode;//0为本地升级，1为在线下载

    public String getModel() {
        return model;
    }

    public String getProduct() {
        return product;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /**
     * Stores the name in version, which is what getVersion returns.
     */
    public void setFileName(String fileName) {
        this.version = fileName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersion() {
        return version;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public int getMode() {
        return mode;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
