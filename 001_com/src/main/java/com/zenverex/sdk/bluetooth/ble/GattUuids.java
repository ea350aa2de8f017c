/*
 * Holds the GATT UUID strings used by the BLE code as mutable public statics, plus a name table.
 * lookupName reads that table to label UUIDs and falls back to the caller's default when a UUID
 * has no entry.
 */
package com.zenverex.sdk.bluetooth.ble;

import java.util.HashMap;

/**
 * GATT uuid定义
 */
public class GattUuids {

    public static String gamesirServiceUuid = "";
    public static String handleDataUuid = "";
    public static String gapServiceUuid = "";
    public static String gattServiceUuid = "";
    public static String notifyUuid = "";
    public static String writeUuid = "";
    public static String configUuid = "";
    public static String batteryUuid = "";
    public static String stateUuid = "";
    public static String commandUuid = "";

    private static HashMap<String, String> names = new HashMap<String, String>();

    static {
        // The table is filled once at class load from the field values at that moment, so later
        // assignments to the UUID fields do not update it. A later put with an existing key
        // replaces the earlier name.
        names.put("", "Generic Access Profile");
        names.put("", "Generic Attribute Profile");
        names.put(gamesirServiceUuid, "Gamesir_BLE Services");
        names.put(handleDataUuid, "Gamesir_BLE Handle Data");
    }

    public static String lookupName(String uuid, String defaultName) {
        String name = names.get(uuid);
        return name == null ? defaultName : name;
    }
}
