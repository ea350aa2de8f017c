/*
 * Bridges host calls into a PluginBaseApplication instance and the IDeviceHandler objects it
 * holds, making every call into them by reflection. createInstance runs the application's
 * onCreate, while onDestroy and onLowMemory forward those lifecycle events. customInvoke parses a
 * JSON payload, finds a handler by deviceType and passes game pad actions to
 * dispatchGamePadAction. Each handler wrapper converts the Sdk entity types into the handler's
 * entity types and wraps the host's Handler.Callback as an IOperationCallback. It then goes
 * through callMethod, which reports reflection failures on that callback unless the handler has
 * already answered. initIotServices registers a DeviceServiceProxy named device_service with the
 * Server from Server.get().
 */
package com.vivo.iot.plugin.invoker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.vivo.device.plugin.sdk.PluginBaseApplication;
import com.vivo.device.plugin.sdk.Server;
import com.vivo.device.plugin.sdk.abs.IDeviceHandler;
import com.vivo.device.plugin.sdk.abs.IOperationCallback;
import com.vivo.device.plugin.sdk.entity.BluetoothConnectData;
import com.vivo.device.plugin.sdk.entity.ConnectData;
import com.vivo.device.plugin.sdk.entity.PhoneInfo;
import com.vivo.iot.compile.ReflectChecker;
import com.vivo.iot.plugin.sdk.internal.adapter.CallbackAdapter;
import com.vivo.iot.sdk.core.entity.SdkBluetoothConnectData;
import com.vivo.iot.sdk.core.entity.SdkPhoneInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 桥梁实现类 v1 版本
 */
public class DeviceInstrumentationV1 {

    private static final String TAG = "DeviceInstrumentationV1";

    /**
     * log 开关
     */
    private static boolean debug = true;

    public static void printLog(String log) {
        if (debug) {
            Log.d(TAG, log);
        }
    }

    /**
     * 判断业务类实例是否存在，解析 vendor 后通过反射调用其 onCreate
     */
    @ReflectChecker(className = PluginBaseApplication.class, methodName = "onCreate", paras = {Context.class})
    public void createInstance(Context context, Object instance, Handler.Callback listener, String vendorJson) {
        // With no instance, the listener gets error code -1 and nothing else runs. Later, a
        // successful onCreate reports code 0 and each caught reflection failure reports -1.
        if (instance == null) {
            printLog("instance == null");
            CallbackAdapter.callError(-1, "error: instance == null", listener);
            return;
        }
        printLog("start createInstance");
        // The vendor info is parsed only so it can be logged. Malformed JSON is printed and leaves
        // it null without stopping creation.
        SdkVendorInfo vendorInfo = null;
        try {
            vendorInfo = SdkVendorInfo.fromJson(vendorJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        printLog("start createInstance >>> " + vendorInfo);
        if (instance instanceof PluginBaseApplication) {
            PluginBaseApplication application = (PluginBaseApplication) instance;
            // onCreate receives the application context derived from the given context, not the
            // given context itself.
            Context appContext = context.getApplicationContext();
            printLog(String.format("# invoke impl onCreate, context = %s", appContext));

            Class<?>[] paras = new Class[]{Context.class};
            Object[] objects = new Object[]{appContext};
            try {
                // The lookup is on PluginBaseApplication itself, so it finds the base class's
                // declared onCreate even when instance is a subclass. If onCreate is not private,
                // invoke dispatches to a subclass override. setAccessible lets a non-public
                // onCreate be called.
                Method method = PluginBaseApplication.class.getDeclaredMethod("onCreate", paras);
                method.setAccessible(true);
                method.invoke(application, objects);
                CallbackAdapter.callSuccess(0, "success", listener);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                CallbackAdapter.callError(-1, "error " + e.getMessage(), listener);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                CallbackAdapter.callError(-1, "error " + e.getMessage(), listener);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                CallbackAdapter.callError(-1, "error " + e.getMessage(), listener);
            }
        } else {
            printLog("instance is not PluginBaseApplication");
            CallbackAdapter.callError(-1, "error: instance is not PluginBaseApplication", listener);
        }
    }

    /**
     * onDestroy 方法
     */
    @ReflectChecker(className = PluginBaseApplication.class, methodName = "onDestroy", paras = {})
    public void onDestroy(Object appImpl) {
        // A null instance is only logged. Any value that is not a PluginBaseApplication fails the
        // cast below with a ClassCastException, which this method does not catch.
        if (appImpl == null) {
            Log.e(TAG, "onDestroy appImpl null");
            return;
        }
        PluginBaseApplication application = (PluginBaseApplication) appImpl;
        Class<?>[] paras = new Class[0];
        Object[] objects = new Object[0];
        try {
            // Unlike createInstance, the lookup is on the runtime class, so it succeeds only when
            // that class itself declares onDestroy. Otherwise NoSuchMethodException is printed and
            // nothing else happens. There is no callback, so every caught failure ends as a
            // printed stack trace only.
            Method method = application.getClass().getDeclaredMethod("onDestroy", paras);
            method.setAccessible(true);
            method.invoke(appImpl, objects);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * onLowMemory 方法
     */
    @ReflectChecker(className = PluginBaseApplication.class, methodName = "onLowMemory", paras = {})
    public void onLowMemory(Object appImpl) {
        // Same shape as onDestroy: null is logged and ignored, the runtime class itself must
        // declare onLowMemory, and caught failures are only printed.
        if (appImpl == null) {
            Log.e(TAG, "onLowMemory appImpl null");
            return;
        }
        PluginBaseApplication application = (PluginBaseApplication) appImpl;
        Class<?>[] paras = new Class[0];
        Object[] objects = new Object[0];
        try {
            Method method = application.getClass().getDeclaredMethod("onLowMemory", paras);
            method.setAccessible(true);
            method.invoke(appImpl, objects);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义方法，只处理不含 "." 的 action
     */
    public void customInvoke(Object appImpl, String vendorJson, String action, String data,
                             Handler.Callback listener) {
        // The cast happens before any check, so appImpl must be a PluginBaseApplication or null. A
        // null appImpl is first dereferenced at the handler lookup inside the try, where the
        // generic catch reports it with code -1.
        PluginBaseApplication application = (PluginBaseApplication) appImpl;

        if (action == null) {
            CallbackAdapter.callError(-1, "action null error", listener);
            return;
        }
        printLog("action = " + action + ", input data = " + data);
        // An action containing a dot skips this whole block, so the method returns without calling
        // the listener.
        if (!action.contains(".")) {
            printLog("handle without .");
            try {
                JSONObject dataObject = new JSONObject(data);
                // deviceType is read as a string and then parsed, so {"deviceType":"1"} gives 1. A
                // missing key ends in the JSONException catch and a non-numeric value in the
                // generic catch, both reporting code -1.
                int deviceType = Integer.parseInt(dataObject.getString("deviceType"));

                // 需要先获取 handler
                IDeviceHandler deviceHandler = (IDeviceHandler) application.getDeviceHandlers().get(deviceType);
                // When no handler is registered for the type, the listener gets an error and no
                // action runs.
                if (deviceHandler == null) {
                    CallbackAdapter.callError(-1, "error not found deviceHandler", listener);
                } else {
                    // Only type 1 is dispatched. A registered handler of any other type still gets
                    // the not-game-pad error.
                    switch (deviceType) {
                        // 1: 游戏手柄
                        case 1:
                            // Both entities are parsed from the same payload. The connect data is
                            // null when the payload has no SdkBluetoothConnectData object, and
                            // dispatchGamePadAction turns that into an error.
                            SdkBluetoothConnectData sdkConnectData = parseBluetoothConnectData(data);
                            SdkPhoneInfo phoneInfo = SdkPhoneInfo.parse(data);
                            dispatchGamePadAction(application, deviceHandler, action, sdkConnectData,
                                    phoneInfo, data, listener);
                            break;
                        default:
                            CallbackAdapter.callError(-1, "error: deviceType is not game pad", listener);
                            break;
                    }
                }
            } catch (JSONException je) {
                je.printStackTrace();
                CallbackAdapter.callError(-1, "json error:" + je.getMessage(), listener);
            } catch (Exception e) {
                e.printStackTrace();
                CallbackAdapter.callError(-1, "error: " + e.getMessage(), listener);
            }
        }
    }

    /**
     * 指令分发
     */
    private void dispatchGamePadAction(PluginBaseApplication application, final IDeviceHandler deviceHandler,
                                       String action,
                                       SdkBluetoothConnectData sdkConnectData,
                                       SdkPhoneInfo phoneInfo,
                                       String data,
                                       Handler.Callback listener) {
        // Every action needs the connect data, even getAppPackages, which does not pass it on. A
        // payload without it is rejected before the switch.
        if (sdkConnectData == null) {
            CallbackAdapter.callError(-1, "json parse fail", listener);
            return;
        }
        // A String switch needs a non-null action, which customInvoke has already checked. Actions
        // with extra fields re-parse data to read them. Unknown actions are only logged, and the
        // listener never hears back.
        switch (action) {
            case "connect": {
                connect(deviceHandler, sdkConnectData, phoneInfo, listener);
            }
            break;
            case "disconnect": {
                disconnect(deviceHandler, sdkConnectData, phoneInfo, listener);
            }
            break;
            case "isSupportTPMode": {
                isSupportTPMode(deviceHandler, sdkConnectData, phoneInfo, listener);
            }
            break;
            case "applyConfigFile": {
                try {
                    JSONObject dataObject = new JSONObject(data);
                    // optString yields an empty string when fileAbsPath is absent, so the handler
                    // is still called, with "" as the path.
                    String fileAbsPath = dataObject.optString("fileAbsPath");
                    applyConfigFile(deviceHandler, sdkConnectData, phoneInfo, fileAbsPath, listener);
                } catch (JSONException je) {
                    CallbackAdapter.callError(-1, "json error:" + je.getMessage(), listener);
                    je.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    CallbackAdapter.callError(-1, "json error:" + e.getMessage(), listener);
                }
            }
            break;
            case "onGameStateChanged": {
                onGameStateChanged(deviceHandler, sdkConnectData, phoneInfo, listener);
            }
            break;
            case "enableTouchEvent": {
                try {
                    JSONObject dataObject = new JSONObject(data);
                    // getBoolean throws when enable is absent or cannot be read as a boolean,
                    // which leads to an error callback instead of a handler call.
                    boolean enable = dataObject.getBoolean("enable");
                    enableTouchEvent(deviceHandler, sdkConnectData, phoneInfo, enable, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    CallbackAdapter.callError(-1, "json error:" + e.getMessage(), listener);
                }
            }
            break;
            case "getAppPackages": {
                try {
                    getAppPackages(deviceHandler, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    CallbackAdapter.callError(-1, "json error:" + e.getMessage(), listener);
                }
            }
            break;
            case "showUi": {
                try {
                    JSONObject dataObject = new JSONObject(data);
                    boolean show = dataObject.getBoolean("show");
                    // show and uiType are both required, and either one missing ends in the error
                    // callback. The context comes from the application, not from the payload.
                    int uiType = dataObject.getInt("uiType");
                    Context context = application.getContext();
                    showUi(deviceHandler, sdkConnectData, phoneInfo, context, show, uiType, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    CallbackAdapter.callError(-1, "json error:" + e.getMessage(), listener);
                }
            }
            break;
            default:
                // No callback is made here, so the caller gets no answer for this action.
                printLog("can not find any default functions");
                break;
        }
    }

    /**
     * Returns null when data is not valid JSON or has no SdkBluetoothConnectData object. An absent
     * address or name becomes an empty string, so {"SdkBluetoothConnectData":{"name":"pad"}}
     * yields address "" and name "pad".
     */
    private SdkBluetoothConnectData parseBluetoothConnectData(String data) {
        try {
            SdkBluetoothConnectData sdkConnectData = new SdkBluetoothConnectData();
            JSONObject dataObject = new JSONObject(data);
            JSONObject connectObject = dataObject.getJSONObject("SdkBluetoothConnectData");
            sdkConnectData.setAddress(connectObject.optString("address", ""));
            sdkConnectData.setName(connectObject.optString("name", ""));
            return sdkConnectData;
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * connect
     */
    @ReflectChecker(className = IDeviceHandler.class, methodName = "connect", paras = {ConnectData.class, PhoneInfo.class, IOperationCallback.class})
    public void connect(IDeviceHandler deviceHandler, SdkBluetoothConnectData sdkConnectData, SdkPhoneInfo phoneInfo, Handler.Callback listener) {
        // getDeclaredMethod needs these types to match the handler's declared signature exactly.
        // The converted BluetoothConnectData must be assignable to ConnectData for invoke to
        // accept it.
        Class<?>[] paras = new Class[]{ConnectData.class, PhoneInfo.class, IOperationCallback.class};
        Object[] objects = new Object[]{
                adaptBluetoothConnectData(sdkConnectData),
                adaptPhoneInfo(phoneInfo),
                handlerCallback2OperationCallback(listener, "connect"),
        };
        // callMethod treats the last array element as the callback and replaces it, so the
        // callback adapter must stay last in objects.
        callMethod(deviceHandler, "connect", paras, objects);
    }

    /**
     * disconnect
     */
    @ReflectChecker(className = IDeviceHandler.class, methodName = "disconnect", paras = {ConnectData.class, PhoneInfo.class, IOperationCallback.class})
    public void disconnect(IDeviceHandler deviceHandler, SdkBluetoothConnectData sdkConnectData, SdkPhoneInfo phoneInfo, Handler.Callback listener) {
        // Looked up with ConnectData, like connect, while the later wrappers declare
        // BluetoothConnectData. Each array has to mirror the paras of its own ReflectChecker
        // annotation.
        Class<?>[] paras = new Class[]{ConnectData.class, PhoneInfo.class, IOperationCallback.class};
        Object[] objects = new Object[]{
                adaptBluetoothConnectData(sdkConnectData),
                adaptPhoneInfo(phoneInfo),
                handlerCallback2OperationCallback(listener, "disconnect"),
        };
        callMethod(deviceHandler, "disconnect", paras, objects);
    }

    /**
     * isSupportTPMode
     */
    @ReflectChecker(className = IDeviceHandler.class, methodName = "isSupportTPMode", paras = {BluetoothConnectData.class, PhoneInfo.class, IOperationCallback.class})
    public void isSupportTPMode(IDeviceHandler deviceHandler, SdkBluetoothConnectData sdkConnectData, SdkPhoneInfo phoneInfo, Handler.Callback listener) {
        // The callback adapter for this action copies the handler's supportTpMode value into the
        // JSON sent to the listener.
        Class<?>[] paras = new Class[]{BluetoothConnectData.class, PhoneInfo.class, IOperationCallback.class};
        Object[] objects = new Object[]{
                adaptBluetoothConnectData(sdkConnectData),
                adaptPhoneInfo(phoneInfo),
                handlerCallback2OperationCallback(listener, "isSupportTPMode"),
        };
        callMethod(deviceHandler, "isSupportTPMode", paras, objects);
    }

    /**
     * applyConfigFile
     */
    @ReflectChecker(className = IDeviceHandler.class, methodName = "applyConfigFile", paras = {BluetoothConnectData.class, PhoneInfo.class, String.class, IOperationCallback.class})
    public void applyConfigFile(IDeviceHandler deviceHandler, SdkBluetoothConnectData sdkConnectData, SdkPhoneInfo phoneInfo, String fileAbsPath, Handler.Callback listener) {
        // The path is passed through unchanged and may be the empty string produced by optString.
        Class<?>[] paras = new Class[]{BluetoothConnectData.class, PhoneInfo.class, String.class, IOperationCallback.class};
        Object[] objects = new Object[]{
                adaptBluetoothConnectData(sdkConnectData),
                adaptPhoneInfo(phoneInfo),
                fileAbsPath,
                handlerCallback2OperationCallback(listener, "applyConfigFile")
        };
        callMethod(deviceHandler, "applyConfigFile", paras, objects);
    }

    /**
     * onGameStateChanged
     */
    @ReflectChecker(className = IDeviceHandler.class, methodName = "onGameStateChanged", paras = {BluetoothConnectData.class, PhoneInfo.class, IOperationCallback.class})
    public void onGameStateChanged(IDeviceHandler deviceHandler, SdkBluetoothConnectData sdkConnectData, SdkPhoneInfo phoneInfo, Handler.Callback listener) {
        // The adapter has no case for this action, so a success reaches the listener as the empty
        // JSON object {}.
        Class<?>[] paras = new Class[]{BluetoothConnectData.class, PhoneInfo.class, IOperationCallback.class};
        Object[] objects = new Object[]{
                adaptBluetoothConnectData(sdkConnectData),
                adaptPhoneInfo(phoneInfo),
                handlerCallback2OperationCallback(listener, "onGameStateChanged")
        };
        callMethod(deviceHandler, "onGameStateChanged", paras, objects);
    }

    /**
     * enableTouchEvent
     */
    @ReflectChecker(className = IDeviceHandler.class, methodName = "enableTouchEvent", paras = {BluetoothConnectData.class, PhoneInfo.class, boolean.class, IOperationCallback.class})
    public void enableTouchEvent(IDeviceHandler deviceHandler, SdkBluetoothConnectData sdkConnectData, SdkPhoneInfo phoneInfo, boolean enable, Handler.Callback listener) {
        // boolean.class names the primitive parameter the handler method declares. invoke unboxes
        // the Boolean held in objects to match it.
        Class<?>[] paras = new Class[]{BluetoothConnectData.class, PhoneInfo.class, boolean.class, IOperationCallback.class};
        Object[] objects = new Object[]{
                adaptBluetoothConnectData(sdkConnectData),
                adaptPhoneInfo(phoneInfo),
                enable,
                handlerCallback2OperationCallback(listener, "enableTouchEvent")
        };
        callMethod(deviceHandler, "enableTouchEvent", paras, objects);
    }

    /**
     * getAppPackages
     */
    @ReflectChecker(className = IDeviceHandler.class, methodName = "getAppPackages", paras = IOperationCallback.class)
    public void getAppPackages(IDeviceHandler deviceHandler, Handler.Callback listener) {
        // Only the callback is passed. On success, the adapter copies the handler's keyPackageName
        // string into a pkgs field.
        Class<?>[] paras = new Class[]{IOperationCallback.class};
        Object[] objects = new Object[]{
                handlerCallback2OperationCallback(listener, "getAppPackages")
        };
        callMethod(deviceHandler, "getAppPackages", paras, objects);
    }

    /**
     * showUi
     */
    @ReflectChecker(className = IDeviceHandler.class, methodName = "showUi", paras = {BluetoothConnectData.class,
            PhoneInfo.class, Context.class, boolean.class, int.class, IOperationCallback.class})
    public void showUi(IDeviceHandler deviceHandler, SdkBluetoothConnectData sdkConnectData, SdkPhoneInfo phoneInfo,
                       Context context, boolean show, int uiType, Handler.Callback listener) {
        // boolean.class and int.class are primitive types, so invoke unboxes show and uiType.
        // Their positions in objects must follow paras.
        Class<?>[] paras = new Class[]{BluetoothConnectData.class, PhoneInfo.class,
                Context.class, boolean.class, int.class, IOperationCallback.class};
        Object[] objects = new Object[]{
                adaptBluetoothConnectData(sdkConnectData),
                adaptPhoneInfo(phoneInfo),
                context,
                show,
                uiType,
                handlerCallback2OperationCallback(listener, "showUi")
        };
        callMethod(deviceHandler, "showUi", paras, objects);
    }

    /**
     * Only methods declared on the handler's concrete class are found. All reflection errors are
     * printed and, when the handler has not answered yet, reported through the
     * IOperationCallback passed as the last argument.
     */
    private static void callMethod(IDeviceHandler deviceHandler, String methodName,
                                   Class<?>[] paras, Object[] objects) {
        printLog(methodName + " invoke, found IDeviceHandler " + deviceHandler);
        // Every caller puts the IOperationCallback last. It is swapped for a wrapper that records
        // whether the handler answered before any failure.
        final IOperationCallback callback = (IOperationCallback) objects[objects.length - 1];
        // A one-element array lets the anonymous callback set the flag, because captured locals
        // must be effectively final.
        final boolean[] answered = new boolean[1];
        // For example, if the handler calls onSuccess and then throws, invoke raises
        // InvocationTargetException but the flag is already true. The listener then gets only the
        // success, with no second error.
        objects[objects.length - 1] = new IOperationCallback() {
            @Override
            public void onError(int errorCode, String msg) {
                answered[0] = true;
                callback.onError(errorCode, msg);
            }

            @Override
            public void onSuccess(int operation, Bundle bundle) {
                answered[0] = true;
                callback.onSuccess(operation, bundle);
            }

            @Override
            public void onTimeout(int timeout, String msg) {
                answered[0] = true;
                callback.onTimeout(timeout, msg);
            }
        };
        try {
            Method method = deviceHandler.getClass().getDeclaredMethod(methodName, paras);
            method.setAccessible(true);
            method.invoke(deviceHandler, objects);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            reportCallError(answered[0], callback, e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            reportCallError(answered[0], callback, e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // The handler's own exception is unwrapped, so the error message names that exception
            // rather than the reflection wrapper.
            reportCallError(answered[0], callback, e.getTargetException());
        }
    }

    /**
     * The message is "error " followed by the throwable's toString, meaning its class name plus
     * any message, and the error code is -1.
     */
    private static void reportCallError(boolean answered, IOperationCallback callback, Throwable e) {
        if (!answered) {
            callback.onError(-1, "error " + e);
        }
    }

    /**
     * 回调适配
     */
    public static IOperationCallback handlerCallback2OperationCallback(final Handler.Callback listener,
                                                                       final String action) {
        // The action name chooses which Bundle keys are copied into the JSON string sent to the
        // listener. Actions without a case report "{}".
        IOperationCallback callback = new IOperationCallback() {
            @Override
            public void onSuccess(int successCode, Bundle successData) {
                JSONObject jsonObject = new JSONObject();
                try {
                    switch (action) {
                        case "isSupportTPMode":
                            if (successData != null) {
                                // Any value under supportTpMode is stored in string form, and a
                                // missing one as "false", so a Boolean true becomes
                                // {"supportTpMode":"true"}. A null Bundle leaves the object empty.
                                String supportTpMode = "supportTpMode";
                                Object object = successData.get(supportTpMode);
                                if (object == null) {
                                    object = "false";
                                }
                                jsonObject.put(supportTpMode, object.toString());
                            }
                            break;
                        case "getAppPackages":
                            if (successData != null) {
                                // put with a null value removes the key, so a missing
                                // keyPackageName yields {} rather than a pkgs entry.
                                String data = successData.getString("keyPackageName");
                                jsonObject.put("pkgs", data);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // A failure while building the JSON is only printed. Success is still reported
                    // with whatever fields were added before it.
                    e.printStackTrace();
                }
                CallbackAdapter.callSuccess(successCode, jsonObject.toString(), listener);
            }

            @Override
            public void onError(int errCode, String errorData) {
                // Error and timeout codes and messages pass to the listener unchanged.
                CallbackAdapter.callError(errCode, errorData, listener);
            }

            @Override
            public void onTimeout(int errCode, String errorDat) {
                CallbackAdapter.callTimeout(errCode, errorDat, listener);
            }
        };
        return callback;
    }

    /**
     * SdkBluetoothConnectData 转换为 BluetoothConnectData
     */
    private static BluetoothConnectData adaptBluetoothConnectData(SdkBluetoothConnectData sdkConnectData) {
        // Null in gives null out, and only address and name are copied.
        BluetoothConnectData connectData = null;
        if (sdkConnectData != null) {
            connectData = new BluetoothConnectData();
            connectData.setAddress(sdkConnectData.getAddress());
            connectData.setName(sdkConnectData.getName());
        }
        return connectData;
    }

    /**
     * SdkPhoneInfo 转换为 PhoneInfo
     */
    private static PhoneInfo adaptPhoneInfo(SdkPhoneInfo sdkPhoneInfo) {
        // Null in gives null out, so missing phone info reaches the handler as null. Only the two
        // pixel dimensions, gamePkg and gameForeground are copied.
        PhoneInfo phoneInfo = null;
        if (sdkPhoneInfo != null) {
            phoneInfo = new PhoneInfo();
            phoneInfo.physicalHeightPx = sdkPhoneInfo.physicalHeightPx;
            phoneInfo.physicalWidthPx = sdkPhoneInfo.physicalWidthPx;
            phoneInfo.gamePkg = sdkPhoneInfo.gamePkg;
            phoneInfo.gameForeground = sdkPhoneInfo.gameForeground;
        }
        return phoneInfo;
    }

    public void initIotServices(Object iotPluginServer) {
        // 添加 service 到 pluginServer 里面
        Server server = Server.get();
        // The proxy's constructor throws IllegalArgumentException unless the name is exactly
        // device_service. iotPluginServer becomes the object whose invoke method the proxy calls.
        // The boolean result of addService is only logged.
        boolean res = server.addService("device_service", new DeviceServiceProxy("device_service", iotPluginServer));
        printLog("add " + "device_service" + " " + res);
    }
}
