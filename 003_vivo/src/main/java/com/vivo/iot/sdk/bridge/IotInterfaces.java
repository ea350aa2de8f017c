/*
 * Gives callers a reflective route to BridgeConnection.quickAppInvoke, with no compile-time
 * reference to it. The static block resolves the class, the method and the singleton once.
 * reflectInvoke re-resolves whichever of these is still null and then invokes. Every failure is
 * caught and printed, so invoke never throws to its caller.
 */
package com.vivo.iot.sdk.bridge;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IotInterfaces {
    private static final String TAG = "IotInterfaces";
    /**
     * Cached reflection targets; any that a failed static block left null are filled on the first
     * invoke.
     */
    private static Class sClassBridgeConnection;
    private static Method sMethodInvoke;
    private static Method sMethodGetInstance;
    private static Object sBridgeConnection;

    static {
        try {
            sClassBridgeConnection = Class.forName("com.vivo.iot.sdk.bridge.BridgeConnection");
            sMethodInvoke = sClassBridgeConnection.getMethod("quickAppInvoke", String.class, String.class, IOperationCallback.class);
            sMethodGetInstance = sClassBridgeConnection.getMethod("getInstance");
            // getInstance is static, so the receiver argument is ignored; the result is the
            // eagerly created singleton.
            sBridgeConnection = sMethodGetInstance.invoke(sClassBridgeConnection);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void debug(String msg) {
        if (msg == null) {
            return;
        }
        Log.d(TAG, msg);
    }

    /**
     * Failures are only printed, so a failed lookup or an exception from quickAppInvoke reaches
     * neither the caller nor the callback.
     */
    public static void invoke(String inputJson, final String rpk, final IOperationCallback callback) {
        debug("input json is : \n" + inputJson);
        try {
            reflectInvoke(inputJson, rpk, callback);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each lookup runs only if its field is null, in the order class, method, getInstance,
     * instance, because each step needs the one before. An exception thrown inside quickAppInvoke
     * arrives wrapped in InvocationTargetException.
     */
    private static void reflectInvoke(String inputJson, String rpk, IOperationCallback callback) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (sClassBridgeConnection == null) {
            sClassBridgeConnection = Class.forName("com.vivo.iot.sdk.bridge.BridgeConnection");
        }
        if (sMethodInvoke == null) {
            sMethodInvoke = sClassBridgeConnection.getMethod("quickAppInvoke", String.class, String.class, IOperationCallback.class);
        }
        if (sMethodGetInstance == null) {
            sMethodGetInstance = sClassBridgeConnection.getMethod("getInstance");
        }
        if (sBridgeConnection == null) {
            sBridgeConnection = sMethodGetInstance.invoke(sClassBridgeConnection);
        }

        sMethodInvoke.invoke(sBridgeConnection, inputJson, rpk, callback);

        Log.d(TAG, "sClassBridgeConnection = " + sClassBridgeConnection + ", sMethodInvoke = " + sMethodInvoke + ", sMethodGetInstance = " + sMethodGetInstance + " , sBridgeConnection = " + sBridgeConnection);
    }

}
