/*
 * Serializable holder pairing an int status with a nested DataBean of five strings: md5file, path,
 * upgrade_msg, upgrade_time and ver. Accessors only store and return values. Nothing is validated
 * or derived, and data stays null until setData is called.
 */
package com.zenverex.sdk.ota.entity;

import java.io.Serializable;

public class GameSirersionsState implements Serializable{
    private DataBean data;
    private int status;

    public DataBean getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Static nested, so it serializes without an outer instance. Each field has a plain getter and
     * setter.
     */
    public static class DataBean implements Serializable{
        private String md5file;
        private String path;
        private String upgrade_msg;
        private String upgrade_time;
        private String ver;

        public String getMd5file() {
            return md5file;
        }

        public String getPath() {
            return path;
        }

        public String getUpgrade_msg() {
            return upgrade_msg;
        }

        public String getUpgrade_time() {
            return upgrade_time;
        }

        public String getVer() {
            return ver;
        }

        public void setMd5file(String md5file) {
            this.md5file = md5file;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setUpgrade_msg(String upgrade_msg) {
            this.upgrade_msg = upgrade_msg;
        }

        public void setUpgrade_time(String upgrade_time) {
            this.upgrade_time = upgrade_time;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }
    }
}
