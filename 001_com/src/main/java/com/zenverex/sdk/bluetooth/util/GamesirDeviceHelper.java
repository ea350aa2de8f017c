/*
 * Works out whether a connected input device is a recognised gamepad, what label to show for it,
 * and publishes the result. Device lists are JSON arrays of driveName, keyName, vid and pid
 * entries, read from the "config" preferences or from built-in tables and parsed with Gson.
 * Devices are matched by name and by vendor and product ids, which the lists store as hex strings.
 * detectConnectedGamepad walks the system's input devices and writes the outcome into the static
 * address and connected fields of HandleStateInfoUtil, then updates or resets BTDeviceManager.
 * isRegisteredGamepad shares the handDevices cache, and loadDeviceList shares the prefs handle.
 */
package com.zenverex.sdk.bluetooth.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.zenverex.sdk.bluetooth.entity.HandDeviceInfo;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.model.DeviceInfo;
import com.zenverex.sdk.utils.AndroidUtils;
import com.zenverex.sdk.utils.XiLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class GamesirDeviceHelper {

    /**
     * Cache of the stored whitelist, filled by isRegisteredGamepad the first time it finds the
     * list empty. It is public and can be replaced from outside.
     */
    public static List<HandDeviceInfo> handDevices = new ArrayList<HandDeviceInfo>();
    private static Gson gson = new Gson();
    /**
     * Opened lazily by the first loadDeviceList call and reused afterwards; getGamepadKeyName
     * opens its own handle instead.
     */
    private static SharedPreferences prefs = null;
    /**
     * Used when the "gamesirList" preference is absent, so the whitelist path of loadDeviceList
     * always has entries to parse. Each keyName is the label returned for a matching driveName or
     * id pair.
     */
    public static final String DEFAULT_GAMESIR_JSON = "[{\"driveName\":\"Usb Joystick Usb Joystick\",\"keyName\":\"Acme-AK47\",\"vid\":\"2358\",\"pid\":\"00d3\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"AcmeG2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"Gamesir-G2\",\"keyName\":\"AcmeG2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"zenverex Gamesir-G2\",\"keyName\":\"AcmeG2\",\"vid\":\"05ac\",\"pid\":\"033c\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"AcmeG2\",\"vid\":\"05ac\",\"pid\":\"022c\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"Acme蓝牙\",\"vid\":\"ffff\",\"pid\":\"046e\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"Acme(2.4G)\",\"vid\":\"05ac\",\"pid\":\"022d\"},{\"driveName\":\"Gamesir-G3f\",\"keyName\":\"AcmeG3\",\"vid\":\"05ac\",\"pid\":\"055a\"},{\"driveName\":\"Gamesir-G3w\",\"keyName\":\"AcmeG3\",\"vid\":\"05ac\",\"pid\":\"055b\"},{\"driveName\":\"GameSir-G3\",\"keyName\":\"AcmeG3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"AcmeG3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"AcmeG3\",\"vid\":\"05ac\",\"pid\":\"033d\"},{\"driveName\":\"GameSir-G4\",\"keyName\":\"AcmeG4\",\"vid\":\"ffff\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G4s\",\"keyName\":\"AcmeG4s\",\"vid\":\"05ac\",\"pid\":\"044d\"},{\"driveName\":\"GameSir-T1\",\"keyName\":\"AcmeT1\",\"vid\":\"05ac\",\"pid\":\"044e\"},{\"driveName\":\"GameSir-T1Pro\",\"keyName\":\"AcmeT1Pro\",\"vid\":\"05ac\",\"pid\":\"044e\"}]";
    /**
     * Picks the whitelist key, defaulting to the built-in JSON, or the blacklist key, defaulting
     * to an empty string. It parses the value with Gson on every call, and results are not cached
     * here. Callers of the blacklist check for a null result before using it.
     */
    private static List<HandDeviceInfo> loadDeviceList(Context context, boolean blackList) {

        if(prefs == null) {
            prefs = context.getSharedPreferences("config", Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        }

        String json = null;

        if(!blackList) {
            json = prefs.getString("gamesirList", DEFAULT_GAMESIR_JSON);
        } else {
            json = prefs.getString("gamesirblackList", "");
        }

        Type type = new HandDeviceListTypeToken().getType();
        List<HandDeviceInfo> devices = gson.fromJson(json, type);

        return devices;
    }

    /**
     * Returns a display label in two passes over the stored list: first an exact, case-insensitive
     * match of driveName against the normalized device name, then a match on pid and vid. If
     * nothing matches, the normalized name itself is returned.
     */
    @SuppressLint("NewApi")
    public static String getGamepadKeyName(Context context, InputDevice device){

        String result = normalizeDeviceName(device.getName());
        int pid =0;
        int vid = 0;
        // Above SDK 19 the ids come from InputDevice. Otherwise they come from the
        // InputDeviceManager entry whose trimmed name equals this device's, and stay 0 if no name
        // matches.
        if(Build.VERSION.SDK_INT>19){
            pid = device.getProductId();
            vid = device.getVendorId();
        }else {
            String name = device.getName().trim();
            List<DeviceInfo> list = new InputDeviceManager().getConnectedDevices();
            Iterator<DeviceInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                DeviceInfo deviceInfo=iterator.next();
                String s = deviceInfo.getName().trim();
                if(name.equals(s)){
                    pid = deviceInfo.getProduct();
                    vid = deviceInfo.getVendor();
                    break;
                }
            }
        }
        //定制版的手柄keyName,get from shared preference
        SharedPreferences preferences = context.getSharedPreferences("config", android.os.Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        // The default here is an empty string, not the built-in table. With no stored list,
        // JSONArray throws, the catch swallows it, and the normalized name is returned.
        String json = preferences.getString("gamesirList", "");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                String name = array.getJSONObject(i).getString("driveName");
                if (result.equalsIgnoreCase(name)) {
                    return array.getJSONObject(i).getString("keyName");
                }
            }
            // 根据pid 和 vid 匹配keyname
            for(int i=0;i<array.length();i++){
                String spid = array.getJSONObject(i).getString("pid");
                String svid = array.getJSONObject(i).getString("vid");
                // The stored pid/vid are hex strings, such as "046d", compared by value.
                if(Integer.parseInt(spid, 16) == pid && Integer.parseInt(svid, 16) == vid){
                    return array.getJSONObject(i).getString("keyName");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    // Reduces a GameSir device name to its model token
    public static String normalizeDeviceName(String deviceName){
        String name = deviceName;
        // Only names containing "gamesir" in any case are changed. Without "zenverex", the first
        // whitespace-terminated word is kept ("Gamesir-G2 Pad" -> "Gamesir-G2"). With it, the
        // first word that follows whitespace is kept ("zenverex Gamesir-G2" -> "Gamesir-G2"). A
        // single-word name is returned trimmed.
        if(name.toLowerCase().contains("gamesir")){
            // Trimming first matters for the second pattern: a leading space would otherwise let
            // it match the first word instead of the word after the first gap.
            name = name.trim();
            boolean contains = name.toLowerCase().contains("zenverex");
            if(!contains){
                Pattern pte = Pattern.compile("[^\\s]+\\s+");
                Matcher matcher = pte.matcher(name);
                if(matcher.find()){
                    name = matcher.group(0).trim();
                }
            }else{
                Pattern pte = Pattern.compile("\\s+[^\\s]+");
                Matcher matcher = pte.matcher(name);
                if(matcher.find()){
                    name = matcher.group(0).trim();
                }
            }
        }
        return name;
    }

    /**
     * Loads and caches the stored whitelist before the null check, so even a null device fills the
     * cache. A device counts as registered if its name and a driveName contain one another in
     * either direction, ignoring case.
     */
    public static boolean isRegisteredGamepad(Context context, InputDevice inputDevice) {
        List<HandDeviceInfo> devices = handDevices;
        if (devices.isEmpty()) {
            devices = loadDeviceList(context, false);
            handDevices = devices;
        }

        if(inputDevice == null) return false;

        if(devices.size()>0){
            for (HandDeviceInfo info : devices) {
                if (info.driveName.toLowerCase().contains(inputDevice.getName().toLowerCase()) || inputDevice.getName().toLowerCase().contains(info.driveName.toLowerCase())) {
                    return true;
                }

                // The id comparison runs only above SDK 19. Older devices can match by name alone.
                if(Build.VERSION.SDK_INT > 19){
                    // Same rule as the keyName lookup: the stored hex ids are compared by value.
                    if (Integer.parseInt(info.pid, 16) == inputDevice.getProductId() && Integer.parseInt(info.vid, 16) == inputDevice.getVendorId())
                        return true;
                }
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    public static void detectConnectedGamepad(Context context){
        // Scans devices in id order and stops at the first one it recognises. So with several pads
        // connected, the state describes only the earliest recognised one.
        int[] devIds = InputDevice.getDeviceIds();
        // The label lets a blacklist hit in the inner loop move straight on to the next device.
        scan:
        for (Integer integer = 0; integer < devIds.length; integer += 1) {
            InputDevice inputDevice = InputDevice.getDevice(devIds[integer]);
            if(inputDevice == null) continue;
            //剔除黑名单设备
            List<HandDeviceInfo> blackHandDevices = loadDeviceList(context, true);
            if (blackHandDevices != null && blackHandDevices.size()>0){
                for (HandDeviceInfo HandDeviceInfo : blackHandDevices) {
                    if (inputDevice.getName().toLowerCase().toLowerCase().contains(HandDeviceInfo.driveName.toLowerCase())) {
                        // Clearing the state here does not end the scan: a later device can still
                        // set it again. If none does, the final reset below runs anyway.
                        HandleStateInfoUtil.address = null;
                        HandleStateInfoUtil.connected = false;
                        continue scan;
                    }
                }
            }

            // A name carrying the fixed marker substring is accepted without checking ids. In a
            // Chinese locale the label comes from HandleNameResolver; otherwise the raw device
            // name is used.
            if (inputDevice.getName().toLowerCase().contains("gamesir")) {
                if (AndroidUtils.isChineseLocale(context)) {
                    HandleStateInfoUtil.address = HandleNameResolver.getHandleName(context, inputDevice.getName());
                } else {
                    HandleStateInfoUtil.address = inputDevice.getName();
                }
                HandleStateInfoUtil.connected = true;
                BTDeviceManager.updateFromInputDevice(inputDevice);
                return;
            } else if (HandleStateInfoUtil.isLegacy(inputDevice.getName())) {
                HandleStateInfoUtil.address = inputDevice.getName();
                HandleStateInfoUtil.connected = true;
                BTDeviceManager.updateFromInputDevice(inputDevice);
                return;
            }
            // The id and table checks run only for devices that isGamepadDevice accepts. Other
            // devices are passed over without changing state.
            if (isGamepadDevice(inputDevice)) {
                int pid = 0;
                int vid = 0;

                if(Build.VERSION.SDK_INT > 19){
                    pid = inputDevice.getProductId();
                    vid = inputDevice.getVendorId();

                }else {
                    String name = inputDevice.getName().trim();
                    List<DeviceInfo> list = new InputDeviceManager().getConnectedDevices();
                    Iterator<DeviceInfo> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        DeviceInfo deviceInfo=iterator.next();
                        String s = deviceInfo.getName().trim();
                        if(name.equals(s)){
                            pid = deviceInfo.getProduct();
                            vid = deviceInfo.getVendor();
                            break;
                        }
                    }
                }
                XiLog.debug("GamesirListener", "get pid = "+Integer.toHexString(pid)+"  vid = "+Integer.toHexString(vid));

                // This built-in table is checked before the stored list and matches by ids alone.
                // The pair still matches if the stored preference has been replaced.
                String json = "[{\"driveName\":\"Usb Joystick Usb Joystick\",\"keyName\":\"Acme-AK47\",\"vid\":\"2358\",\"pid\":\"00d3\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"AcmeG2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"Gamesir-G2\",\"keyName\":\"AcmeG2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"zenverex Gamesir-G2\",\"keyName\":\"AcmeG2\",\"vid\":\"05ac\",\"pid\":\"033c\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"AcmeG2\",\"vid\":\"05ac\",\"pid\":\"022c\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"Acme蓝牙\",\"vid\":\"ffff\",\"pid\":\"046e\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"Acme(2.4G)\",\"vid\":\"05ac\",\"pid\":\"022d\"},{\"driveName\":\"Gamesir-G3f\",\"keyName\":\"AcmeG3\",\"vid\":\"05ac\",\"pid\":\"055a\"},{\"driveName\":\"Gamesir-G3w\",\"keyName\":\"AcmeG3\",\"vid\":\"05ac\",\"pid\":\"055b\"},{\"driveName\":\"GameSir-G3\",\"keyName\":\"AcmeG3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"AcmeG3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"AcmeG3\",\"vid\":\"05ac\",\"pid\":\"033d\"},{\"driveName\":\"GameSir-G4\",\"keyName\":\"AcmeG4\",\"vid\":\"ffff\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G4s\",\"keyName\":\"AcmeG4s\",\"vid\":\"05ac\",\"pid\":\"044d\"},{\"driveName\":\"GameSir-T1\",\"keyName\":\"AcmeT1\",\"vid\":\"05ac\",\"pid\":\"044e\"},{\"driveName\":\"GameSir-T1Pro\",\"keyName\":\"AcmeT1Pro\",\"vid\":\"05ac\",\"pid\":\"044e\"}]";

                Type type = new HandDeviceListTypeTokenAlt().getType();
                List<HandDeviceInfo> devices = gson.fromJson(json, type);
                for (HandDeviceInfo deviceInfo : devices) {

                    // Example: pid "046d" parses as 0x046d = 1133 and must equal the device's
                    // product id exactly. Ids left at 0 by a failed name lookup match no entry in
                    // this table.
                    if(Integer.parseInt(deviceInfo.pid, 16) == pid && Integer.parseInt(deviceInfo.vid, 16) == vid){
                        if (AndroidUtils.isChineseLocale(context)) {
                            HandleStateInfoUtil.address = deviceInfo.keyName;
                        } else {
                            HandleStateInfoUtil.address = deviceInfo.driveName;
                        }
                        HandleStateInfoUtil.connected = true;
                        BTDeviceManager.updateFromInputDevice(inputDevice);
                        return;
                    }
                }

                // Second chance against the stored whitelist. A name match requires the stored
                // driveName to contain the device name, and it always uses keyName. An id match
                // picks keyName or driveName by locale, like the table above.
                List<HandDeviceInfo> handDevices = loadDeviceList(context,false);
                if (handDevices.size()>0){

                    for (HandDeviceInfo info : handDevices) {

                        if (info.driveName.toLowerCase().contains(inputDevice.getName().toLowerCase())) {

                            HandleStateInfoUtil.address = info.keyName;
                            HandleStateInfoUtil.connected = true;
                            BTDeviceManager.updateFromInputDevice(inputDevice);
                            return;
                        }else if (Integer.parseInt(info.pid, 16) == pid && Integer.parseInt(info.vid, 16) == vid){

                            if (AndroidUtils.isChineseLocale(context)) {
                                HandleStateInfoUtil.address = info.keyName;
                            } else {
                                HandleStateInfoUtil.address = info.driveName;
                            }
                            HandleStateInfoUtil.connected = true;
                            BTDeviceManager.updateFromInputDevice(inputDevice);
                            return;
                        }
                    }
                }
            }
        }
        // Reached only if no device returned early: the list was empty, every device was
        // blacklisted, or nothing matched. The shared state is cleared and BTDeviceManager is
        // reset.
        HandleStateInfoUtil.address = null;
        HandleStateInfoUtil.connected = false;
        BTDeviceManager.resetDevice();
    }
    /**
     * A name with the marker substring is accepted regardless of its sources. Otherwise the device
     * must report a joystick source with an X-axis range on that source, and must not be named
     * "eventserver-Joystick".
     */
    @SuppressLint("NewApi")
    public static boolean isGamepadDevice(InputDevice device) {
        if (device.getName().toLowerCase().contains("gamesir"))
            return true;
        return hasFlag(device.getSources(), InputDevice.SOURCE_JOYSTICK) &&
                device.getMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK) != null && !"eventserver-Joystick".equals(device.getName());
    }

    /**
     * True only when every bit of flag is set in flags, not just any one. For example, flags
     * 0b0110 with flag 0b0100 gives true, while flag 0b0101 gives false.
     */
    private static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
