/*
 * Collects the Bundle keys, intent actions, package names and integer event codes that the
 * device-discovery SDK and ScanResultStub use to exchange scan and connection events. The event
 * code stored under K_TYPE decides how the rest of a Bundle is unpacked.
 */
package com.vivo.aiengine.find.device.sdk.impl;

/**
 * 设备发现相关常量
 */

public class FindDeviceConstants {
    public static final String AIE_PACKAGE = "com.vivo.aiengine";
    public static final String CONNBASE_PACKAGE = "com.vivo.connbase";
    public static final String ACTION_REGISTER_BLE_TRIGGER = "ACTION_REGISTER_BLE_TRIGGER";
    public static final String ACTION_UNREGISTER_BLE_TRIGGER = "ACTION_UNREGISTER_BLE_TRIGGER";
    public static final String ACTION_REGISTER_WIFI_TRIGGER = "ACTION_REGISTER_WIFI_TRIGGER";
    public static final String ACTION_UNREGISTER_WIFI_TRIGGER = "ACTION_UNREGISTER_WIFI_TRIGGER";
    public static final String K_BLE_CONFIG_CHANGE = "k_ble_config_change";
    public static final String K_WIFI_CONFIG_CHANGE = "k_wifi_config_change";
    /**
     * Several keys share one string value: the BLE, Wi-Fi and service config keys are all
     * "config_json", the timestamp keys are all "timestamp" and the scan-result keys are both
     * "scan_result". A Bundle therefore carries one event at a time, and K_TYPE tells which set of
     * keys applies.
     */
    public static final String K_WIFI_CONFIG_JSON = "config_json";
    public static final String K_WIFI_SCAN_RESULT = "scan_result";
    public static final String K_WIFI_TIMESTAMP = "timestamp";
    public static final String K_BLE_TIMESTAMP = "timestamp";
    public static final String K_BLE_CONFIG_JSON = "config_json";
    public static final String K_BLE_DEVICE = "device";
    public static final String K_BLE_SCAN_RESULT = "scan_result";
    /**
     * ScanResultStub.request switches on this same literal, and reads the client binder under the
     * same literal as K_CLIENT_STUB. Changing these constants alone does not change that matching.
     */
    public static final String ACTION_CLIENT_REQUEST_STUB = "server_request_stub";
    public static final String K_CLIENT_STUB = "k_client_request";
    public static final String SERVICE_ACTION_TRIGGER_SCAN = "com.vivo.aiengine.finddevice.sdk.TRIGGER_SCAN_SERVICE";
    public static final String SERVICE_ACTION_SCAN_RESULT = "com.vivo.find.device.sdk.SCAN_RESULT_SERVICE";

    /**
     * Event codes stored under K_TYPE, which EventHandler compares in turn. A Bundle without
     * K_TYPE reads as 0, matches none and is ignored.
     */
    public static final int TYPE_BLE = 1;
    public static final int TYPE_WIFI = 2;
    public static final int TYPE_SERVICE = 3;
    public static final int TYPE_SERVICE_CONN_INITIATED = 4;
    public static final int TYPE_SERVICE_CONN_RESULT = 5;
    public static final int TYPE_SERVICE_CONN_SWITCH_SUCCESS = 6;
    public static final int TYPE_SERVICE_CONN_SWITCH_FAILED = 7;
    public static final int TYPE_SERVICE_CONN_DISCONNECT = 8;

    public static final String K_TYPE = "type";

    public static final String K_SERVICE_CONFIG_JSON = "config_json";
    public static final String K_SERIVCE_TIMESTAMP = "timestamp";
    public static final String K_SERVICE_DEVICE_ID = "device_id";
    public static final String K_SERVICE_DATA_AMOUNT = "data_amount";
    public static final String K_SERVICE_ERROR_CODE = "error_code";
    public static final String K_MAC = "k_mac";
    public static final String K_RESULT_BOOL = "K_RESULT_BOOL";

    /**
     * Private so this holder of constants cannot be instantiated.
     */
    private FindDeviceConstants() {

    }

}
