/*
 * Plain mutable holder for a device address and name. Both start as null and are not checked here,
 * so a caller may pass either one unset.
 */
package com.vivo.iot.sdk.core.entity;

/**
 * Host-side description of the Bluetooth device a plugin call is about; the invoker turns it into
 * the plugin SDK's BluetoothConnectData.
 */
public class SdkBluetoothConnectData {
    private String address;
    private String name;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
