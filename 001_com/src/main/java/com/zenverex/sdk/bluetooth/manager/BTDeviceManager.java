/*
 * Keeps process-wide static state for the single gamepad currently seen: a DeviceWrap describing
 * it, its status info, firmware text and number, and regex name patterns. Three entry points
 * replace or amend the current device. updateConnection works from a Bluetooth device and link
 * type, while updateDeviceName and updateFromInputDevice build name-only DOUBT wraps and, while a
 * BLE link is current, only fill in a missing name. Whenever the current device or its name
 * changes, a ListenerBroadcaster task is queued on a single-thread executor, so those tasks run
 * one at a time in order. Battery listeners are called back through a cached thread pool when
 * setDeviceStatus sees the battery value change.
 */
package com.zenverex.sdk.bluetooth.manager;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.InputDevice;

import com.zenverex.sdk.bluetooth.entity.HandDeviceInfo;
import com.zenverex.sdk.bluetooth.model.DeviceStatusInfo;
import com.zenverex.sdk.bluetooth.util.GamesirDeviceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * 蓝牙管理器
 */
@SuppressWarnings({ "static-access", "WeakerAccess" })
public class BTDeviceManager {
    /**
     * 已连接设备信息
     */
    public static class DeviceWrap {
        public BluetoothDevice device;
        /**
         * Explicit name; when it is empty, getDisplayName falls back to the Bluetooth device's own
         * name, and updateConnection may leave it null.
         */
        String name = "";
        public ConnectType connectType = ConnectType.NOT;//连接类型
        /**
         * Both ids stay -1 unless updateFromInputDevice reads them from an InputDevice on API
         * levels above 19.
         */
        public int productId = -1;
        public int vendorId = -1;
        /**
         * Set to ps or switch_ only by the handDevices lookup in updateFromInputDevice; otherwise
         * it stays default_.
         */
        public Clazz3rd deviceClass = Clazz3rd.default_;//第三方分类

        public DeviceWrap() {
        }

        /**
         * The battery level the connected gamepad last reported.
         */
        public int getBattery() {
            return deviceStatus.getBattery();
        }

        public String getAddress() {
            String add = "";
            if (device != null) {
                add = device.getAddress();
            }
            return add;
        }

        public DeviceWrap(BluetoothDevice dev, ConnectType connectType) {
            this.device = dev;
            this.connectType = connectType;
        }

        //根据设备名判断具体型号
        public String getModelName() {
            // Runs lowercased substring tests in a fixed order and the first hit wins; e.g.
            // "GameSir-G4 Pro" yields "Gamesir-G4" with that casing, and a name matching none of
            // them yields "".
            String rawName = getDisplayName();
            if (rawName.toLowerCase().contains("GameSir-G6".toLowerCase())) {
                return "GameSir-G6";
            } else if (rawName.toLowerCase().contains("GameSir-Z3".toLowerCase())) {
                return "GameSir-Z3";
            } else if (rawName.toLowerCase().contains("vivo_GP2031".toLowerCase())) {
                return "vivo_GP2031";
            } else if (rawName.toLowerCase().contains("iQOO_iGP2031".toLowerCase())) {
                return "iQOO_iGP2031";
            } else if (rawName.toLowerCase().contains("Gamesir-G2".toLowerCase())) {
                return "Gamesir-G2";
            } else if (rawName.toLowerCase().contains("Gamesir-G3".toLowerCase())) {
                return "Gamesir-G3";
            } else if (rawName.toLowerCase().contains("Gamesir-G4".toLowerCase())) {
                return "Gamesir-G4";
            } else if (rawName.toLowerCase().contains("Gamesir-G5".toLowerCase())) {
                return "Gamesir-G5";
            } else if (rawName.toLowerCase().contains("Gamesir-G2".toLowerCase())) {
                return "Gamesir-G2";
            } else if (rawName.toLowerCase().contains("Gamesir-T1".toLowerCase())) {
                return "Gamesir-T1";
            }
            return "";
        }

        /**
         * 额外设备名字设置，优先显示设置的设备名
         * 如果没有则显示设备自己命名的名字
         */
        public String getDisplayName() {
            // Falls back to the Bluetooth device name only when a device is present and name is
            // exactly ""; a null name field, or a null device name, ends as "".
            String dname = device != null && "".equals(name) ? device.getName() : name;
            if (dname == null) {
                return "";
            } else {
                return dname;
            }
        }

        /**
         * Two wraps are equal when device, connectType and name match, and deviceClass too unless
         * name is null; productId and vendorId are ignored, so in the update methods a change of
         * class alone counts as a different device.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || DeviceWrap.class != o.getClass()) return false;

            DeviceWrap that = (DeviceWrap) o;

            if (device != null ? !device.equals(that.device) : that.device != null) {
                return false;
            }
            if (connectType != that.connectType) return false;
            if (name != null ? !(name.equals(that.name) && that.deviceClass == deviceClass) : that.name != null) {
                return false;
            }

            return true;
        }

        /**
         * Hashes only device and connectType, which equals always requires to match, so equal
         * wraps share a hash.
         */
        @Override
        public int hashCode() {
            int result = device != null ? device.hashCode() : 0;
            result = 31 * result + (connectType != null ? connectType.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            // Shows the display name plus address when a Bluetooth device is present, else the raw
            // name field, which may be null.
            String rawName = this.device != null ? (getDisplayName() + " " + device.getAddress()) : this.name;
            return "BTDeviceWrap{" +
                    "rawDevice=" + rawName +
                    ", type=" + connectType +
                    ",pid|vid=" + productId + "|" + vendorId +
                    ",clazz=" + deviceClass +
                    '}';
        }
    }

    /**
     * 连接类型:
     * NOT 未连接
     * DOUBT 可能连上
     */
    public enum ConnectType {SPP, BLE, HID, NOT, DOUBT}

    /**
     * 第三方分类:
     * xbox,
     * ps
     */
    public enum Clazz3rd {
        default_, xbox, ps, switch_
    }

    // Starts as an empty NOT wrap with no device; getCurrentDevice hands out this live object, and
    // the name-only updates may change its name in place.
    static DeviceWrap currentDevice = new DeviceWrap();//设备类型、地址、蓝牙协议
    // Replaced wholesale by setDeviceStatus and resetDevice rather than updated field by field.
    private static DeviceStatusInfo deviceStatus = new DeviceStatusInfo();//电量、固件版本信息
    static String firmware = "";//固件版本号
    // Holds the last successful parse of the firmware string modulo 100; it stays -1 until a parse
    // succeeds.
    private static int firmwareNumber = -1;//固件数字型号

    // Regex prefixes used by matchesDeviceName; getDeviceNamePatterns returns this live list, not
    // a copy.
    static List<String> deviceNamePatterns = new ArrayList<>();

    // Runs the tasks queued by scheduleFirmwareQuery one at a time, in submission order.
    private static Executor singleThreadExecutor = Executors.newSingleThreadExecutor();
    // Gives each battery-listener task its own pooled thread, so those tasks can run concurrently
    // and in any order.
    private static Executor cachedThreadExecutor = Executors.newCachedThreadPool();
    // Every method that touches this list synchronizes on the list itself.
    private static List<ValueListener> batteryListeners = new ArrayList<ValueListener>();

    // Adds a non-null listener and at once calls it with the current battery, on the caller's
    // thread and under the list lock; adding the same listener twice puts it in the list twice.
    public static void addBatteryListener(ValueListener listener) {
        synchronized (batteryListeners) {
            if (listener != null) {
                batteryListeners.add(listener);
                notifyBattery(listener);
            }
        }
    }

    public static void removeBatteryListener(ValueListener listener) {
        synchronized (batteryListeners) {
            if (listener != null) {
                batteryListeners.remove(listener);
            }
        }
    }

    // Returns the shared live wrap, which the next update may replace with a different object.
    public static DeviceWrap getCurrentDevice() {
        return currentDevice;
    }

    public static DeviceStatusInfo getDeviceStatus() {
        return deviceStatus;
    }

    public static String getFirmware() {
        return deviceStatus.getFirmware();
    }

    public static List<String> getDeviceNamePatterns() {
        return deviceNamePatterns;
    }

    public static int getFirmwareNumber() {
        return firmwareNumber;
    }

    // Queues a ListenerBroadcaster; every update that changes the current device or its name goes
    // through here.
    public static void scheduleFirmwareQuery() {
        singleThreadExecutor.execute(new ListenerBroadcaster());
    }

    private static void notifyBatteryListeners() {
        // Iterates while holding the batteryListeners lock, like add and remove.
        synchronized (batteryListeners) {
            for (ValueListener listener : batteryListeners) {
                cachedThreadExecutor.execute(new CallbackRunner(listener));
            }
        }
    }

    // Stores the string in both the static field and the current status, then keeps the remainder
    // modulo 100: "1234" gives 34, while a non-numeric or null string leaves firmwareNumber
    // unchanged.
    public static void setFirmware(String firmware1) {
        firmware = firmware1;
        deviceStatus.setFirmware(firmware1);
        try {
            firmwareNumber = Integer.parseInt(firmware) % 100;
        } catch (Exception ignore) {
        }
    }

    // Compares against the old status before replacing it, and the battery tasks are queued before
    // the new status is assigned; a null status throws NullPointerException.
    public static void setDeviceStatus(DeviceStatusInfo status) {
        if (deviceStatus.getBattery() != status.getBattery()) {
            notifyBatteryListeners();
        }
        deviceStatus = status;
    }

    // Returns without doing anything when the current wrap is already a DOUBT wrap with this name,
    // no device and the default class.
    public static void updateDeviceName(String name) {
        DeviceWrap dw = new DeviceWrap(null, ConnectType.DOUBT);
        dw.name = name;
        if (currentDevice.equals(dw)) return;
        // On a BLE link, only a missing name is filled in, meaning the Bluetooth device reports
        // none and no name is stored; otherwise the call is ignored.
        if (currentDevice.connectType == ConnectType.BLE) {
            if (currentDevice.device.getName() == null && (currentDevice.name == null || currentDevice.name.equals(""))) {
                currentDevice.name = name;
                scheduleFirmwareQuery();
            }
        } else {
            // Any non-BLE current device, including NOT, is replaced by the name-only DOUBT wrap.
            currentDevice = dw;
            scheduleFirmwareQuery();
        }
    }

    public static void resetDevice() {
        // Leaves the wrap alone if it is already NOT, but the status is reset either way.
        updateConnection(null, ConnectType.NOT);
        deviceStatus = new DeviceStatusInfo();
    }

    private static void notifyBattery(ValueListener listener) {
        if (listener != null) {
            listener.onValue(deviceStatus.getBattery());
        }
    }

    // Clears before copying, so passing the list from getDeviceNamePatterns leaves it empty, and a
    // null list throws after the clear.
    public static void setDeviceNamePatterns(List<String> patterns) {
        deviceNamePatterns.clear();
        deviceNamePatterns.addAll(patterns);
    }

    // Listeners are identified only by their name, since equals and hashCode use nothing else;
    // this lets registerDataListener replace, and removeDataListenerByName remove, by name.
    public static abstract class DeviceListener {
        private String name = "";        //用于区分数据接受量

        public DeviceListener(String name) {
            this.name = name;
        }

        public abstract void onDeviceChanged(DeviceWrap device);

        @Override
        public boolean equals(Object obj) {

            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            DeviceListener dl = (DeviceListener) obj;

            return (name != null ? name.equals(dl.name) == true : dl.name == null);

        }

        @Override
        public int hashCode() {
            return name != null ? name.hashCode() : 0;
        }
    }

    // Compound steps also lock the list explicitly, so a remove and the following add happen
    // together.
    static List<DeviceListener> dataListeners = Collections.synchronizedList(new LinkedList<DeviceListener>());

    // Carries only a name and serves as the lookup key for removal; its callback does nothing.
    private static class NamedListener extends DeviceListener {
        public NamedListener(String name) {
            super(name);
        }

        @Override
        public void onDeviceChanged(DeviceWrap device) {

        }
    }

    public static void removeDataListenerByName(String name) {
        synchronized (dataListeners) {
            dataListeners.remove(new NamedListener(name));
        }
    }

    // Appends ".*" and requires a full match, so each pattern works as a regex prefix: "Gamesir"
    // matches "Gamesir-G4" but not "My Gamesir"; an empty pattern list matches nothing.
    public static boolean matchesDeviceName(String deviceName) {
        for (String namePattern : deviceNamePatterns) {
            if (matches(namePattern + ".*", deviceName)) {
                return true;
            }
        }
        return false;
    }

    // Sets the current device from a Bluetooth device and link type, then queues a broadcast; it
    // returns early for the same device and type, and for NOT following NOT.
    public static void updateConnection(BluetoothDevice dev, ConnectType connectType) {
        DeviceWrap dw = new DeviceWrap(dev, connectType);

        // The second test catches the same device and type even when the stored name differs from
        // the fresh wrap's empty name.
        if (currentDevice.equals(dw) || (dev != null && dev.equals(currentDevice.device) && connectType == currentDevice.connectType)) {
            return;
        }
        if (currentDevice.connectType == ConnectType.NOT && connectType == ConnectType.NOT) {
            //之前是未连接，现在还是未连接，那么退出
            return;
        }
        String backup = null;
        // A DOUBT wrap's name, set by the name-only updates, is kept so that a new BLE device with
        // no name still gets it; e.g. DOUBT "Gamesir-G4" followed by a nameless BLE device leaves
        // the name "Gamesir-G4".
        if (currentDevice.connectType == ConnectType.DOUBT && connectType == ConnectType.BLE) {
            backup = currentDevice.name;
        }
        currentDevice = dw;
        if (dev != null) {
            currentDevice.name = dw.device.getName();
        }
        // For every other transition the backup is null, so the name can end up null, which
        // getDisplayName turns into "".
        if (currentDevice.name == null || currentDevice.name.isEmpty()) {
            currentDevice.name = backup;
        }
        scheduleFirmwareQuery();
    }

    public static int getBattery() {
        return deviceStatus.getBattery();
    }

    // Works like updateDeviceName, but also records product and vendor ids and a third-party
    // class.
    public static void updateFromInputDevice(InputDevice d) {
        String name = d.getName();
        DeviceWrap dw = new DeviceWrap(null, ConnectType.DOUBT);
        dw.name = name;
        if (Build.VERSION.SDK_INT > 19) {
            dw.productId = d.getProductId();
            dw.vendorId = d.getVendorId();
            for (HandDeviceInfo deviceInfo : GamesirDeviceHelper.handDevices) {
                // Names compare case-insensitively, and the pid and vid strings are parsed as
                // decimal only after the name matches, so a non-decimal id throws
                // NumberFormatException; a later matching ps or switch entry overrides an earlier
                // one.
                if (name.equalsIgnoreCase(deviceInfo.driveName) && dw.productId == Integer.parseInt(deviceInfo.pid) && dw.vendorId == Integer.parseInt(deviceInfo.vid)) {
                    if ("ps".equalsIgnoreCase(deviceInfo.type)) {
                        dw.deviceClass = Clazz3rd.ps;
                    } else if ("switch".equalsIgnoreCase(deviceInfo.type)) {
                        dw.deviceClass = Clazz3rd.switch_;
                    }
                }
            }
        }
        // From here on, the same no-op and BLE name-fill rules as in updateDeviceName apply.
        if (currentDevice.equals(dw)) return;
        if (currentDevice.connectType == ConnectType.BLE) {
            if (currentDevice.device.getName() == null && (currentDevice.name == null || currentDevice.name.equals(""))) {
                currentDevice.name = name;
                scheduleFirmwareQuery();
            }
        } else {
            currentDevice = dw;
            scheduleFirmwareQuery();
        }
    }

    private static boolean matches(String s1, String s2) {
        return Pattern.matches(s1, s2);
    }

    // Removes first, so a listener with the same name is replaced and the new one sits last, then
    // reports the current device at once on the caller's thread while the list is locked.
    public static void registerDataListener(DeviceListener listener) {
        synchronized (dataListeners) {
            dataListeners.remove(listener);  //防备性的删除一下
            dataListeners.add(listener);
            listener.onDeviceChanged(currentDevice);
        }
    }

    // Each ComponentName is built from the context's package plus a class-name string, so the
    // stops target services in the calling app's package.
    public static void stopServices(Context context) {
        //停止BluetoothLeService和GamesirService
        context.stopService(new Intent().setComponent(new ComponentName(context, "com.zenverex.sdk.bluetooth.ble.BluetoothLeService")));
        context.stopService(new Intent().setComponent(new ComponentName(context, "com.zenverex.sdk.bluetooth.GamesirService")));
    }
}
