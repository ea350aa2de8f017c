/*
 * Runs Bluetooth HID-profile work for one helper instance. Each proxy request stores its argument
 * in a field and then asks the default adapter for a profile proxy. The matching ServiceListener
 * reads that field once the proxy arrives. Listing, connecting and disconnecting go through the
 * proxy, while bonding, unbonding and renaming call BluetoothDevice methods by reflection. All
 * three listeners share the devices list.
 */
package com.zenverex.sdk.bluetooth.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class BluetoothDeviceHelper {
    /**
     * Set by requestConnectedDevices and read later by the refresh listener, which calls it on
     * every proxy callback.
     */
    DeviceListCallback listener;
    /**
     * Target for the connect and disconnect listeners; a second request made before the proxy
     * callback arrives replaces it.
     */
    BluetoothDevice device;

    /**
     * Filled by all three listeners and handed to the callback as this same object, not a copy;
     * only the refresh path clears it.
     */
    ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    Context context;

    public BluetoothDeviceHelper(Context context) {
        this.context = context;
    }

    public interface DeviceListCallback {

        public void onDevicesFound(ArrayList<BluetoothDevice> devices);
    }

    /**
     * Finds the profile constant by field name among public static final fields, so the constant
     * is never referenced at compile time; whichever of the two names is met first wins, and -1
     * comes back when neither exists or reading fails.
     */
    @SuppressLint("NewApi")
    public static int getHidProfileId() {
        int mProfile = -1;

        for (Field mField : BluetoothProfile.class.getFields()) {
            int mod = mField.getModifiers();
            if (Modifier.isStatic(mod) && Modifier.isPublic(mod)
                    && Modifier.isFinal(mod)) {
                try {
                    if ("HID_HOST".equals(mField.getName())) {
                        mProfile = mField.getInt(null);
                        break;
                    } else if (mField.getName().equals("INPUT_DEVICE")) {
                        mProfile = mField.getInt(null);
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }

        return mProfile;
    }

    private BluetoothProfile.ServiceListener refreshListener = new RefreshDevicesListener(this);

    /**
     * The answer arrives later through RefreshDevicesListener; if the proxy request throws, the
     * exception is dropped and the callback is never called.
     */
    public void requestConnectedDevices(DeviceListCallback listener) {
        this.listener = listener;
        try {
            BluetoothAdapter.getDefaultAdapter().getProfileProxy(context,
                    refreshListener, getHidProfileId());
        } catch (Exception e) {
        }
    }

    private BluetoothProfile.ServiceListener connectListener = new ConnectProfileListener(this);

    public void connectProfile(BluetoothDevice device) {
        this.device = device;
        try {
            BluetoothAdapter.getDefaultAdapter().getProfileProxy(context,
                    connectListener, getHidProfileId());
        } catch (Exception e) {
        }
    }

    private BluetoothProfile.ServiceListener disconnectListener = new DisconnectProfileListener(
            this);

    public void disconnectProfile(BluetoothDevice device) {
        this.device = device;
        try {
            BluetoothAdapter.getDefaultAdapter().getProfileProxy(context,
                    disconnectListener, getHidProfileId());
        } catch (Exception e) {
        }
    }

    /**
     * Starts bonding by calling createBond with an empty parameter list through reflection; a
     * failure is printed, not rethrown.
     */
    public void createBond(BluetoothDevice device) {
        this.device = device;
        try {

            Class[] paramClasses = new Class[0];
            Method createBond = BluetoothDevice.class.getMethod("createBond",
                    paramClasses);
            createBond.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeBond(BluetoothDevice device) {
        this.device = device;
        try {
            Method removeBond = BluetoothDevice.class.getMethod("removeBond");
            removeBond.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the Boolean that the reflected setAlias call gives back, or false when the lookup or
     * the invocation throws.
     */
    public Boolean setAlias(BluetoothDevice device, String alias) {
        this.device = device;
        try {
            Method setAlias = BluetoothDevice.class.getMethod("setAlias",
                    String.class);
            Boolean bool = (Boolean) setAlias.invoke(device, alias);
            return bool;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
