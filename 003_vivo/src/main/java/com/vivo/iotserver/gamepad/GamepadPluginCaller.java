/*
 * Turns gamepad operations into named custom calls to the plugin manager for a given vendor
 * plugin. Each public method builds the same base JSON request from the Bluetooth device and phone
 * info, adds its own fields if it has any, turns it into a string and passes it with an operation
 * name and the caller's callback. Errors while building or sending are printed and swallowed; when
 * building fails, the callback is never handed on.
 */
package com.vivo.iotserver.gamepad;

import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.sdk.core.PluginManager;
import com.vivo.iot.sdk.core.entity.SdkBluetoothConnectData;
import com.vivo.iot.sdk.core.entity.SdkPhoneInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GamepadPluginCaller {
    /**
     * The public methods differ only in operation name and extra fields, and the operation names
     * are passed exactly as written.
     */
    public static void connect(SdkVendorInfo vendor, SdkBluetoothConnectData device, SdkPhoneInfo sdkPhoneInfo, IVOptCallback callback) {
        try {
            String request = buildRequestJson(device, sdkPhoneInfo).toString();
            PluginManager.getInstance().customInvoke("connect", vendor, request, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void disconnect(SdkVendorInfo vendor, SdkBluetoothConnectData device, SdkPhoneInfo sdkPhoneInfo, IVOptCallback callback) {
        try {
            String request = buildRequestJson(device, sdkPhoneInfo).toString();
            PluginManager.getInstance().customInvoke("disconnect", vendor, request, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The operation name sent is "isSupportTPMode", capitalized differently from this method's
     * name.
     */
    public static void isSupportTpMode(SdkVendorInfo vendor, SdkBluetoothConnectData device, SdkPhoneInfo sdkPhoneInfo, IVOptCallback callback) {
        try {
            String request = buildRequestJson(device, sdkPhoneInfo).toString();
            PluginManager.getInstance().customInvoke("isSupportTPMode", vendor, request, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fileAbsPath is added next to the base fields; a null path makes JSONObject.put remove the
     * key, so the request then has no "fileAbsPath".
     */
    public static void applyConfigFile(SdkVendorInfo vendor, SdkBluetoothConnectData device, SdkPhoneInfo sdkPhoneInfo, String fileAbsPath, IVOptCallback callback) {
        try {
            JSONObject json = buildRequestJson(device, sdkPhoneInfo);
            json.put("fileAbsPath", fileAbsPath);
            String request = json.toString();
            PluginManager.getInstance().customInvoke("applyConfigFile", vendor, request, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onGameStateChanged(SdkVendorInfo vendor, SdkBluetoothConnectData device, SdkPhoneInfo sdkPhoneInfo, IVOptCallback callback) {
        try {
            String request = buildRequestJson(device, sdkPhoneInfo).toString();
            PluginManager.getInstance().customInvoke("onGameStateChanged", vendor, request, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enableTouchEvent(SdkVendorInfo vendor, SdkBluetoothConnectData device, SdkPhoneInfo sdkPhoneInfo, boolean enable, IVOptCallback callback) {
        try {
            JSONObject json = buildRequestJson(device, sdkPhoneInfo);
            json.put("enable", enable);
            String request = json.toString();
            PluginManager.getInstance().customInvoke("enableTouchEvent", vendor, request, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getAppPackages(SdkVendorInfo vendor, SdkBluetoothConnectData device, SdkPhoneInfo sdkPhoneInfo, IVOptCallback callback) {
        try {
            String request = buildRequestJson(device, sdkPhoneInfo).toString();
            PluginManager.getInstance().customInvoke("getAppPackages", vendor, request, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example show=true and uiType=2 give a request holding deviceType 1, the device object if
     * any, the phone info fields, "show": true and "uiType": 2.
     */
    public static void showUi(SdkVendorInfo vendor, SdkBluetoothConnectData device, SdkPhoneInfo sdkPhoneInfo, boolean show, int uiType, IVOptCallback callback) {
        try {
            JSONObject json = buildRequestJson(device, sdkPhoneInfo);
            json.put("show", show);
            json.put("uiType", uiType);
            String request = json.toString();
            PluginManager.getInstance().customInvoke("showUi", vendor, request, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * deviceType is always 1. The device goes under a nested "SdkBluetoothConnectData" object with
     * address and name, and a null device leaves that key out. Phone info writes its fields
     * straight into the top-level object; an error there is ignored, and whatever was written
     * before it is kept and returned.
     */
    private static JSONObject buildRequestJson(SdkBluetoothConnectData device, SdkPhoneInfo sdkPhoneInfo) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("deviceType", 1);
        if (device != null) {
            JSONObject obj = new JSONObject();
            obj.put("address", device.getAddress());
            obj.put("name", device.getName());
            json.put("SdkBluetoothConnectData", obj);
        }

        if (sdkPhoneInfo != null) {
            try {
                sdkPhoneInfo.toJson(json);
            } catch (Exception e) {

            }
        }
        return json;
    }

}
