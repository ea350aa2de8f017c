/*
 * Groups the action strings that mark SPP, HID and BLE bluetooth devices connecting and
 * disconnecting, plus one run-front action. The class declares constants only and has no behavior.
 */
package com.zenverex.sdk.bluetooth;

public class DeviceBroadcastActions {
	public static final String SPP_CONNECTED = "SPPDEVICE_IS_CONNECTED";
    public static final String SPP_DISCONNECTED = "SPPDEVICE_IS_DISCONNECTED";

    public static final String HID_CONNECTED = "HIDDEVICE_IS_CONNECTED";
    public static final String HID_DISCONNECTED = "HIDDEVICE_IS_DISCONNECTED";
    
    public static final String BLE_CONNECTED = "BLEDEVICE_IS_CONNECTED";
    public static final String BLE_DISCONNECTED = "BLEDEVICE_IS_DISCONNECTED";
    
    public static final String RUN_FRONT_ACTION = "ACTION_RUNFRONT";
}
