package com.vivo.aiengine.find.device.sdk.model;

/**
 * Plain field holder; no field is validated or defaulted beyond Java's zero values.
 */
public class DeviceInfo2 {

    public String deviceId;
    public boolean enabled;
    public String deviceName;
    public boolean connected;
    public int priority;
}
