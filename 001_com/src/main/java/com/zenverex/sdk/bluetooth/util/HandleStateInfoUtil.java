/*
 * Keeps the state of the connected handle in process-wide static fields and answers model
 * questions about it. Most checks lowercase the display name of BTDeviceManager.getCurrentDevice()
 * and match substrings, so a current device must exist when they are called. Other checks combine
 * that name with the connected and bleMode flags, which callers set. An integer level is stored
 * here and pushed to registered LevelCallback listeners. Several predicates return a fixed value,
 * and that shapes the result of the classifiers built on them.
 */
package com.zenverex.sdk.bluetooth.util;

import android.bluetooth.BluetoothDevice;

import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.utils.XiLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 摇杆信息工具类
 *
 */
public class HandleStateInfoUtil {
    private final static String TAG = "HandleStateInfoUtil";

    /**
     * Listeners notified by setLevel; duplicates are kept, since nothing checks membership before
     * adding.
     */
    private static List<LevelCallback> callbacks = new ArrayList<>();
    public static boolean connected = false;
    public static String address = "";
    public static boolean autoReconnect = false;
    public static String displayName = "";
    public static String subName = "";
    public static boolean bleMode = false;
    public static String wiredName = "";
    public static String model = "";
    public static String label = "";
    /**
     * Zero means no level has been reported yet, and addCallback then skips the immediate
     * notification.
     */
    private static int level = 0;
    public static boolean g5Flag = false;

    public static boolean ready = false;
    /**
     * Volatile so that other threads see updates; it holds 4 until updateHandleType assigns
     * another value.
     */
    public static volatile int handleType = 4;

    /**
     * 根据手柄名称更新手柄类型
     */
    public static void updateHandleType(){
        // The checks run in order and the first match wins. A name matching none of them keeps 4,
        // the same value as the -g4 case. Example: a name ending in -G3 lowercases to contain -g3
        // and gives 3.
        String name = getNameOrEmpty();
        int handleType_ = 4;
        if (name.toLowerCase().contains("-g2")) { //2代手柄
            handleType_ = 2;
        } else if (name.toLowerCase().contains("-g3")) { //3代手柄
            handleType_ = 3;
        } else if (name.toLowerCase().contains("-g4")) { //4代手柄
            handleType_ = 4;
        } else if (name.toLowerCase().contains("-g5")) { //5代手柄
            handleType_ = 5;
        } else if (isHandCompatible(name) || isLegacy(name)) { //补充旧手柄和兼容手柄类型
            handleType_ = 21;
        }
        handleType = handleType_;
    }

    public static void setLevel(int level) {
        HandleStateInfoUtil.level = level;
        // Iterates over a copy, so a callback may add or remove callbacks during notification
        // without a ConcurrentModificationException.
        for (LevelCallback callback : new ArrayList<>(callbacks)) {
            callback.onLevelChanged(level);
        }
    }

    public static void removeCallback(LevelCallback callback) {
        if (callback != null) {
            // Removes one matching entry, so a callback that was added twice stays registered
            // once.
            callbacks.remove(callback);
        }
    }

    public static String getManagerName() {
        return BTDeviceManager.getCurrentDevice().getDisplayName();
    }

    public static void setModel(String model) {
        HandleStateInfoUtil.model = model;
    }

    public static String getActiveName(){
        return BTDeviceManager.getCurrentDevice().getDisplayName();
    }

    /**
     * 判断是否为老手柄
     */
    public static boolean isLegacy(String name) {
        return false;
    }

    /**
     * 返回是否为g5
     */
    public static boolean isG5(String name){
        return name.toLowerCase().contains("-g5");
    }

    public static String getLabel() {
        return label;
    }

    public static void setWiredName(String wiredName) {
        HandleStateInfoUtil.wiredName = wiredName;
    }

    /**
     * 返回当前的具体名称，若没有其他连接返回空串
     */
    public static String getNameOrEmpty() {
        // Both lookups read the same current-device display name, so any name of one character or
        // fewer gives the empty string.
        if (getActiveName().length() > 1) {
            return getActiveName();
        } else if (getManagerName().length() > 1) {
            return getManagerName();
        } else {
            return "";
        }
    }

    /**
     * 返回已连接手柄的类型
     */
    public static int detectHandleType(){
        // Since isLegacyOther, isOldHandle and isV1 return false and isDefault returns true, the
        // result is 5, 7, 8, 6, 1 or 0. The first check to match decides, and a name matching none
        // of them gives 0.
        if(isG6()){
            return 5;
        }else if(isGP2031()){
            return 7;
        }else if(isIQooGP2031()){
            return 8;
        }else if(isZ3()){
            return 6;
        }else if(isLegacyOther()){
            return 4;
        }else if(isOldHandle()){
            return 3;
        }else if(isV1()){
            return 2;
        }else if(isC1()){
            return 1;
        }else if(isDefault()){
            return 0;
        }else{
            return 0;
        }
    }

    public static void setDisplayName(String displayName) {
        HandleStateInfoUtil.displayName = displayName;
    }

    public static Boolean isDoubt(){
        return BTDeviceManager.getCurrentDevice().connectType == BTDeviceManager.ConnectType.DOUBT;
    }

    public static boolean isBle(){
        return BTDeviceManager.getCurrentDevice().connectType == BTDeviceManager.ConnectType.BLE;
    }

    public static Boolean isSpp(){
        return BTDeviceManager.getCurrentDevice().connectType == BTDeviceManager.ConnectType.SPP;
    }

    public static boolean isC1() {
        // Needs the connected flag as well as a -c1 substring, so it stays false while
        // disconnected even when the name matches.
        return HandleStateInfoUtil.connected &&
                !isOldHandle() &&
                HandleStateInfoUtil.getActiveName().toLowerCase().contains("-c1");
    }

    public static boolean isV1(){
        return false;
    }

    public static String getModelLabel(){
        // The first check to match decides the label, and the dock check always fails, so a name
        // with none of the three model substrings gives the empty string.
        if(isG6()){
            return "G6";
        }else if(isDock()){
            return "FPS-DOCK";
        }else if(isGP2031()){
            return "GP2031";
        }else if(isIQooGP2031()){
            return "iGP2031";
        }else{
            return "";
        }
    }

    /**
     * 是否旧手柄
     */
    public static boolean isOldHandle(){
        return false;
    }

    public static boolean isLegacyOther(){
        return false;
    }

    public static boolean isDock(){
        return false;
    }

    public static boolean isDefault(){
        return true;
    }

    public static boolean isPs() {
        return BTDeviceManager.getCurrentDevice().deviceClass == BTDeviceManager.Clazz3rd.ps;
    }

    public static boolean isSwitch(){
        return BTDeviceManager.getCurrentDevice().deviceClass == BTDeviceManager.Clazz3rd.switch_;
    }

    public static boolean isG6(){
        return BTDeviceManager.getCurrentDevice().getDisplayName().toLowerCase().contains("GameSir-G6".toLowerCase());
    }

    public static boolean isGP2031(){
        return BTDeviceManager.getCurrentDevice().getDisplayName().toLowerCase().contains("vivo_GP2031".toLowerCase());
    }

    public static boolean isZ3(){
        // Logs the current name on every call, including each call that detectHandleType makes.
        XiLog.info(TAG, "isHandleZ3 device name:" + BTDeviceManager.getCurrentDevice().getDisplayName());
        return BTDeviceManager.getCurrentDevice().getDisplayName().toLowerCase().contains("GameSir-Z3".toLowerCase());
    }

    public static boolean isIQooGP2031(){
        return BTDeviceManager.getCurrentDevice().getDisplayName().toLowerCase().contains("iQOO_iGP2031".toLowerCase());
    }

    public static void addCallback(LevelCallback callback) {
        if (callback != null) {
            // A new callback gets the current level right away when that level is nonzero, before
            // it joins the list.
            if (getLevel() != 0) {
                callback.onLevelChanged(level);
            }
            callbacks.add(callback);
        }
    }

    public static int getLevel() {
        return level;
    }

    public static void setAutoReconnect(Boolean autoReconnect) {
        HandleStateInfoUtil.autoReconnect = autoReconnect;
    }

    public static String getModel() {
        return model;
    }

    public static void setLabel(String label) {
        HandleStateInfoUtil.label = label;
    }

    public static void setSubName(String subName) {
        HandleStateInfoUtil.subName = subName;
    }

    public static String getSubName() {
        return subName;
    }

    public static BluetoothDevice getBluetoothDevice(){
        return BTDeviceManager.getCurrentDevice().device;
    }

    public static void setConnected(Boolean connected) {
        HandleStateInfoUtil.connected = connected;
    }

    private static boolean matchesConnected(String brand) {
        // Case-insensitive. It is true when BLE mode is on and the manager name matches, or when
        // the connected flag is set and the active name matches; both names come from the current
        // device.
        return (bleMode && getManagerName().toLowerCase().contains(
                brand.toLowerCase())) || (connected && getActiveName().toLowerCase().contains(
                brand.toLowerCase()));
    }

    public static boolean isHandCompatible(String name) {
        // A name is compatible if it contains -x1, -x2 or -z1, or if the current device matches
        // -g5 under matchesConnected while g5Flag is set. The isLegacy clause adds nothing, since
        // it returns false.
        return name.toLowerCase().contains("-x1") ||
                name.toLowerCase().contains("-x2") ||
                name.toLowerCase().contains("-z1") ||
                (matchesConnected("-g5") && g5Flag)||
                isLegacy(name);
    }

    public static boolean isZ1Device() {
        return getCurrentName().toLowerCase().contains("-z1");
    }

    public static String getCurrentName() {
        return BTDeviceManager.getCurrentDevice().getDisplayName();
    }

    public static void setBleMode(boolean bleMode) {
        HandleStateInfoUtil.bleMode = bleMode;
    }

    public interface LevelCallback {
        void onLevelChanged(int level);
    }

    // ---- what the key-mapping overlay asks of the connected handle ----

    public static boolean isHandleConnected() {
        return connected;
    }

    public static boolean isG5Connected() {
        // Reads the current display name directly, so, unlike matchesConnected, no connection or
        // BLE flag is involved.
        return isG5(getManagerName());
    }

    /**
     * The E keys, as the G6 has them.
     */
    public static boolean supportsEKeys() {
        return isG6();
    }

    /**
     * The d-pad can be set up as one key on the G6 and the GP2031 handles.
     */
    public static boolean supportsTenKey() {
        return isG6() || isGP2031() || isIQooGP2031();
    }

    /**
     * The GP2031 handles cannot combine some face keys with each other (or C and Z).
     */
    public static boolean hasComboLimit() {
        return isGP2031() || isIQooGP2031();
    }

    public static boolean hasLegacyComboLimit() {
        // Both underlying checks return false, so this is false as well.
        return isOldHandle() || isLegacyOther();
    }
}
