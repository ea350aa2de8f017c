/*
 * Bound Android service that hands every client one IHostStub. quickAppInvoke queues the request
 * on TaskManager, parses {"action","data"} JSON and sends it by action to PluginManager
 * operations, host codec encrypt and decrypt, statistics reporting or network-setup completion;
 * unknown actions become custom invokes. The other stub methods pass process attach, plugin
 * lookups and state changes straight to ProcessManager on the binder thread. Every path reaches
 * PluginManager.getInstance(), so PluginManager.init must have run before clients call in.
 */
package com.vivo.iot.sdk.core;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.vivo.iot.bridge.remote.IHostStub;
import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.plugin.sdk.internal.adapter.CallbackAdapter;
import com.vivo.iot.sdk.core.entity.SdkDeviceBindData;
import com.vivo.iot.sdk.core.entity.SdkDeviceInfo;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;
import com.vivo.iot.sdk.core.iotfaces.Codec;
import com.vivo.iot.sdk.core.iotfaces.SdkHost;
import com.vivo.iot.sdk.log.PfLogger;
import com.vivo.iot.sdk.service.AbsService;
import com.vivo.iot.sdk.task.Task;
import com.vivo.iot.sdk.task.TaskManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONObject;

public class QuickAppServer extends AbsService {

    private final Object lock = new Object();
    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String tag = getClass().getSimpleName();
    private IHostStub.Stub hostStub = new IHostStub.Stub() {

        @Override
        public void quickAppInvoke(final String invokeJson, final String fromPkg, final IVOptCallback callback) {
            Log.d(tag, "*quickAppInvoke : " + invokeJson + ", cb " + callback);
            TaskManager.getInstance().addTask(new Task() {
                @Override
                public void execute() {
                    super.execute();
                    handleQuickAppInvoke(tag, invokeJson, fromPkg, callback);
                }
            });
        }

        @Override
        public void processAttach(final int hostPid, final int runHostType, final int runType, final String sdkVendorJson, IBinder linkBinder) {
            PluginManager.getInstance().getProcessManager().onProcessAttach(
                    hostPid, runHostType, runType, sdkVendorJson, linkBinder);
        }

        @Override
        public SdkPluginInfo getSdkPluginInfoByRPK(String rpk) throws RemoteException {
            return PluginManager.getInstance().getProcessManager().getPluginInfo(rpk);
        }

        @Override
        public void notifyQuickAppState(String pkgName, int state, String errorMsg) throws RemoteException {
            ProcessManager processManager = PluginManager.getInstance().getProcessManager();
            processManager.updatePluginStatus(pkgName, state, errorMsg);
        }
    };

    @Override
    protected void unregisterClient(IInterface clientInfo) {
        // bindStub calls the base unregisterClient, so this ends in the base class's removal.
        bindStub((IHostStub) clientInfo);
    }

    @Override
    protected void registerClient(IInterface clientInfo) {
        // releaseStub calls the base registerClient, so this ends in the base class's
        // registration.
        releaseStub((IHostStub) clientInfo);
    }

    protected void releaseStub(IHostStub clientInfo) {
        super.registerClient(clientInfo);
    }

    protected void bindStub(IHostStub clientInfo) {
        super.unregisterClient(clientInfo);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The same stub instance is returned for every bind, whatever the intent holds.
        return hostStub;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * "action" is required: getString throws when it is missing and the outer catch sends
     * onError(-1). "data" is optional and read as a string. Example: {"action":"getVersion"}
     * leaves data null and ends in getSDKLevel.
     */
    public static void handleQuickAppInvoke(String tag, String invokeJson, String quickAppPkgName,
                                            IVOptCallback callback) {
        PfLogger.debugIfEnabled(tag, "handle quickAppInvoke : " + invokeJson + ", from " + quickAppPkgName);
        try {
            JSONObject object = new JSONObject(invokeJson);
            String action = object.getString("action");
            String data = null;
            try {
                if (object.has("data")) {
                    data = object.getString("data");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(-1, e.getMessage());
                }
            }
            dispatchQuickAppCall(action, quickAppPkgName, data, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                try {
                    callback.onError(-1, e.getMessage());
                } catch (RemoteException remoteException) {
                    remoteException.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds vendor info from the caller's package name and adds the vendor id only when a plugin
     * for that package is installed; otherwise the id stays unset for every handler below.
     */
    private static void dispatchQuickAppCall(String action, String quickAppPkgName, final String data,
                                             final IVOptCallback callback) {
        SdkVendorInfo vendorInfo = new SdkVendorInfo();
        vendorInfo.setRpkPackageName(quickAppPkgName);
        SdkPluginInfo pluginInfo = PluginManager.getInstance().querySdkPluginInfo(vendorInfo);
        if (pluginInfo != null) {
            vendorInfo.setVendorID(pluginInfo.getVendorID());
        }
        switch (action) {
            case "getVersion":
                // getVersion and getWifiList queue their own tasks, so the reply arrives after
                // this dispatch has returned.
                PluginManager.getInstance().getSDKLevel(vendorInfo, callback);
                break;

            case "getWifiList":
                try {
                    PluginManager.getInstance().getWifiList(vendorInfo, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "configNetworkFinish":
                handleConfigNetwork(data, vendorInfo, callback);
                break;
            case "jumpMainPage":
                try {
                    // Any exception here, including a listener that was never set, is reported
                    // with the "json error:" prefix.
                    PluginManager.getInstance().getPluginManagerListener().jumpMainPage(quickAppPkgName);
                    CallbackAdapter.successCallback(0, "done", callback);
                } catch (Exception e) {
                    CallbackAdapter.errorCallback(-1, "json error:" + e.getMessage(), callback);
                    e.printStackTrace();
                }
                break;

            // Expects data as a JSON string with a "data" field. Its UTF-8 bytes are encrypted by
            // the host codec and returned hex-encoded as {"result":"..."}; bytes 0x0f 0xa0 would
            // appear as "0fa0".
            case "sysEncodeData":
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The null fallback turns a missing field into the "input null" error instead
                    // of encrypting an empty string.
                    String sourceStr = jsonObject.optString("data", null);
                    SdkHost pluginExtendTool = PluginManager.getPluginExtendTool();
                    if (sourceStr != null) {
                        if (pluginExtendTool != null && pluginExtendTool.getCodec() != null) {
                            byte[] encryptBytes = pluginExtendTool.getCodec().securityEncrypt(sourceStr.getBytes("UTF-8"));
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("result", Hex.encodeHexString(encryptBytes));
                            CallbackAdapter.successCallback(0, resultJson.toString(), callback);
                        } else {
                            CallbackAdapter.errorCallback(-1, "sysEncodeData security tool init fail", callback);
                        }
                    } else {
                        CallbackAdapter.errorCallback(-1, "sysEncodeData input null", callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CallbackAdapter.errorCallback(-1, "error:" + e.getMessage(), callback);
                }
                break;

            // Reverse of sysEncodeData: the hex text is decoded, decrypted by the host codec and
            // returned as UTF-8 text in "result". Odd-length or non-hex input throws during
            // decoding and is reported as "error:".
            case "sysDecodeData":
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String sourceStr = jsonObject.optString("data", null);
                    SdkHost pluginExtendTool = PluginManager.getPluginExtendTool();
                    if (sourceStr != null) {
                        if (pluginExtendTool != null && pluginExtendTool.getCodec() != null) {
                            Codec codec = pluginExtendTool.getCodec();
                            byte[] source = Hex.decodeHex(sourceStr);
                            source = codec.securityDecrypt(source);
                            JSONObject o = new JSONObject();
                            o.put("result", new String(source, "UTF-8"));
                            CallbackAdapter.successCallback(0, o.toString(), callback);
                        } else {
                            CallbackAdapter.errorCallback(-1, "sysDecodeData security tool init fail", callback);
                        }
                    } else {
                        CallbackAdapter.errorCallback(-1, "sysDecodeData input null", callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CallbackAdapter.errorCallback(-1, "error:" + e.getMessage(), callback);
                }
                break;
            // Missing fields are passed on as null. A host tool or reporter that is absent throws,
            // and that error becomes the fixed "statisticsReport invoke error" message.
            case "statisticsReport":
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String event = jsonObject.optString("event", null);
                    String eventData = jsonObject.optString("data", null);
                    String category = jsonObject.optString("category", null);
                    String series = jsonObject.optString("series", null);
                    PluginManager.getPluginExtendTool().getEventReporter().reportDetails(
                            quickAppPkgName, series, category, vendorInfo.getVendorID(), event, eventData);
                    CallbackAdapter.successCallback(0, "success", callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    CallbackAdapter.errorCallback(-1, "statisticsReport invoke error", callback);
                }
                break;
            default:
                // Any other action name is used as the custom id, with the raw data string,
                // possibly null, as the invoke JSON.
                PluginManager.getInstance().customInvoke(action, vendorInfo, data, callback);
        }
    }

    /**
     * Missing string fields default to "" and a missing resultCode to -1. The bind data and the
     * device info, which carries the dispatcher's vendor info, go to the manager listener. Any
     * failure, whether bad JSON or a listener that was never set, is reported with the "json
     * error:" prefix.
     */
    public static void handleConfigNetwork(String conInfo, SdkVendorInfo vendorInfo,
                                           IVOptCallback callback) {
        try {
            JSONObject js = new JSONObject(conInfo);
            String deviceName = js.optString("deviceName", "");
            String deviceUuid = js.optString("deviceUuid", "");
            int deviceStatus = js.optInt("resultCode", -1);
            String quickAppPackageName = js.optString("quickAppPackage", "");
            String deviceCategory = js.optString("deviceCategory", "");
            String deviceSeries = js.optString("deviceSeries", "");
            String extraJson = js.optString("extraJson", "");
            SdkDeviceBindData deviceInfo = SdkDeviceBindData.newBuilder()
                    .deviceCategory(deviceCategory).deviceName(deviceName)
                    .deviceSeries(deviceSeries).deviceUuid(deviceUuid)
                    .resultCode(deviceStatus).extraJson(extraJson)
                    .quickAppPackage(quickAppPackageName).build();
            SdkDeviceInfo sdkDeviceInfo = new SdkDeviceInfo();
            sdkDeviceInfo.setDeivceUuid(deviceUuid);
            sdkDeviceInfo.setDeivceName(deviceName);
            sdkDeviceInfo.setSdkVendorInfo(vendorInfo);
            PluginManager.getInstance().getPluginManagerListener().onConfigNetworkFinish(sdkDeviceInfo, deviceInfo);
            // The success reply waits 1000 ms after the listener returns, and the sleep holds the
            // task thread that runs this request.
            Thread.sleep(1000);
            CallbackAdapter.successCallback(0, "done", callback);

        } catch (Exception e) {
            CallbackAdapter.errorCallback(-1, "json error:" + e.getMessage(), callback);
            e.printStackTrace();
        }
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);

    }
}
