/*
 * Stores the last reported pid, rpk and state. updateStatus replaces all three at once, while
 * markEvent and setState change only the state.
 */
package com.vivo.iot.sdk.core;

/**
 * The state last reported for the top quick-app plugin: its rpk, the process it runs in and a state
 * from IotContants.QuickApp ("rpk_load", "init", "destroy", "rpk_unknow", ...).
 */
public class PluginEventListener {
    /**
     * Stays 0 until the first updateStatus; rpkPackage and state start as null.
     */
    private int pid;
    private String rpkPackage;
    private String state;

    public void updateStatus(int pid, String rpkPackage, String state) {
        this.pid = pid;
        this.rpkPackage = rpkPackage;
        this.state = state;
    }

    /**
     * Keeps the pid and rpk from the last updateStatus, so the new state stays tied to the same
     * process.
     */
    public void markEvent(String state) {
        setState(state);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRpkPackage() {
        return rpkPackage;
    }

    /**
     * Plugins are known by their rpk name, so this is the rpk as well.
     */
    public String getPluginName() {
        return rpkPackage;
    }

    public int getPid() {
        return pid;
    }
}
