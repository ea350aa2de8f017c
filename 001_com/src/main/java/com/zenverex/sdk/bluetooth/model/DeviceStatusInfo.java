/*
 * Holds battery level and hardware, BLE and firmware version strings, starting at 0 and empty
 * strings.
 */
package com.zenverex.sdk.bluetooth.model;

public class DeviceStatusInfo {
    private int battery;
    private String hardware;
    private String bleVer;
    private String firmware;

    public DeviceStatusInfo() {
        hardware = "";
        bleVer = "";
        firmware = "";
        battery = 0;
    }

    public int getBattery() {
        return battery;
    }

    /**
     * 0 is shown as empty text; any other value gets a percent sign, e.g. 75 gives "75%" and -5
     * gives "-5%".
     */
    public String getBatteryText() {
        return battery == 0 ? "" : battery + "%";
    }

    public String getBleVer() {
        return bleVer;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getHardware() {
        return hardware;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setBleVer(String bleVer) {
        this.bleVer = bleVer;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }
}
