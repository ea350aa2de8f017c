/*
 * Reaches BridgeConnection's video entry points by reflection. The static block resolves the
 * class, then initVideoView, videoCall and getInstance, then the singleton. It stops at the first
 * failure, leaving the later fields null. reflectInitView refills any null field before invoking.
 * The public videoCall path does not refill anything and relies on what the static block set.
 */
package com.vivo.iot.sdk.bridge;

import android.util.Log;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IotVideo {
    private static final String TAG = "IotVideo";

    private static final String TARGET_CLS = "com.vivo.iot.sdk.bridge.BridgeConnection";
    private static final String FUNC_VIDEO_CALL = "videoCall";
    private static final String FUNC_INIT_VIEW = "initVideoView";

    private static Class sClassBridgeConnection;

    private static Method sInitViewMethod;
    private static Method sVideoCallMethod;
    private static Method sMethodGetInstance;
    private static Object sBridgeConnection;

    static {
        try {
            // The class is loaded first because each later lookup reads sClassBridgeConnection.
            sClassBridgeConnection = Class.forName(TARGET_CLS);
            initViewMethod();
            initVideoCallMethod();
            initInstanceMethod();
            initBridgeConnection();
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

    /**
     * The parameter types must match BridgeConnection.initVideoView exactly (String, ViewGroup,
     * String, IOperationCallback); otherwise getMethod throws NoSuchMethodException.
     */
    private static void initViewMethod() throws NoSuchMethodException {
        sInitViewMethod = sClassBridgeConnection.getMethod(FUNC_INIT_VIEW, String.class, ViewGroup.class, String.class, IOperationCallback.class);
    }

    private static void initVideoCallMethod() throws NoSuchMethodException {
        sVideoCallMethod = sClassBridgeConnection.getMethod(FUNC_VIDEO_CALL, String.class, ViewGroup.class, String.class, IOperationCallback.class);
    }

    private static void initInstanceMethod() throws NoSuchMethodException {
        sMethodGetInstance = sClassBridgeConnection.getMethod("getInstance");
    }

    private static void initBridgeConnection() throws IllegalAccessException, InvocationTargetException {
        sBridgeConnection = sMethodGetInstance.invoke(sClassBridgeConnection);
    }

    /**
     * Fills each missing lookup in dependency order, then calls initVideoView on the singleton.
     * Errors propagate to the caller.
     */
    private static void reflectInitView(String rpk, ViewGroup group, String inputJson, IOperationCallback callback) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (sClassBridgeConnection == null) {
            sClassBridgeConnection = Class.forName(TARGET_CLS);
        }
        if (sInitViewMethod == null) {
            initViewMethod();
        }
        if (sVideoCallMethod == null) {
            initVideoCallMethod();
        }
        if (sMethodGetInstance == null) {
            initInstanceMethod();
        }
        if (sBridgeConnection == null) {
            initBridgeConnection();
        }

        sInitViewMethod.invoke(sBridgeConnection, rpk, group, inputJson, callback);

        Log.d(TAG, "sClassBridgeConnection = " + sClassBridgeConnection + ", sInitViewMethod = " + sInitViewMethod + ", sMethodGetInstance = " + sMethodGetInstance + " , sBridgeConnection = " + sBridgeConnection);
    }

    private static void debug(String msg) {
        if (msg == null) {
            return;
        }
        Log.d(TAG, msg);
    }

    /**
     * Uses the cached method and instance as they are. If the static block failed they are null,
     * and the resulting NullPointerException is caught and printed along with the reflection
     * errors. None of these reach the callback.
     */
    private static void reflectVideoCall(String rpk, ViewGroup group, String inputJson, IOperationCallback callback) {
        try {

            sVideoCallMethod.invoke(sBridgeConnection, rpk, group, inputJson, callback);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes an empty rpk, so BridgeConnection.videoCall falls back to the app last reported by
     * its state broadcast. The JSON's action then chooses between view setup and other video
     * commands.
     */
    public static void videoCall(String input, final ViewGroup group, final IOperationCallback callback) {
        debug(String.format("video Call : inputJson = %s", input));

        reflectVideoCall("", group, input, callback);
    }
}
