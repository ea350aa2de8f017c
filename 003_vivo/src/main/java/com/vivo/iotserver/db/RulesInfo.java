/*
 * Serializable holder for one rules file record: its id, type, version, checksum, creation time,
 * local path, download source and download progress. All fields start at sentinels (-1, empty
 * string, download state 1, 0 percent) and change only through setters that do no checks.
 */
package com.vivo.iotserver.db;

/**
 * Declares no serialVersionUID, so its serialized form is tied to the id Java computes from its
 * current set of fields.
 */
public class RulesInfo extends BaseInfo {
    /**
     * The -1 starting values let a caller tell a fileId, fileType, fileVersionCode, createTime or
     * downloadId that was never set from one set to 0.
     */
    private int fileId = -1;
    private int fileType = -1;
    private int fileVersionCode = -1;
    private String md5 = "";
    private long createTime = -1;
    private String path = "";
    private String downloadUri = "";
    private long downloadId = -1;
    private int downloadState = 1;
    private int downloadPercent = 0;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getFileVersionCode() {
        return fileVersionCode;
    }

    public void setFileVersionCode(int fileVersionCode) {
        this.fileVersionCode = fileVersionCode;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDownloadUri() {
        return downloadUri;
    }

    public void setDownloadUri(String downloadUri) {
        this.downloadUri = downloadUri;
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
     * Prints all ten fields of this class in declaration order, so a fresh instance begins
     * RulesInfo{fileId=-1, fileType=-1, and so on; null strings appear as 'null'.
     */
    @Override
    public String toString() {
        return "RulesInfo{" +
                "fileId=" + fileId +
                ", fileType=" + fileType +
                ", fileVersionCode=" + fileVersionCode +
                ", md5='" + md5 + '\'' +
                ", createTime=" + createTime +
                ", path='" + path + '\'' +
                ", downloadUri='" + downloadUri + '\'' +
                ", downloadId=" + downloadId +
                ", downloadState=" + downloadState +
                ", downloadPercent=" + downloadPercent +
                '}';
    }
}
