/*
 * Calls into a loaded plugin by reflection. Each helper looks up a public method by name and exact
 * parameter types on the class of pluginInvoker.getInstrumentationInstance(), then invokes it on
 * that instance, usually passing getAppImpl() first. Vendor information is sent as JSON from
 * SdkVendorInfo.getJson. Callbacks are adapted to Handler.Callback, so the plugin side only needs
 * platform types. initPlugin sets fields inside plugin classes for the IoT plugin type, then calls
 * createInstance, and may push account data through invokeCustom. Some helpers pass reflection
 * exceptions to the caller, while initServices and invokeVideoCall catch and report them.
 */
package com.vivo.iot.sdk.holders.plugin;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.plugin.sdk.internal.IPluginLoadListener;
import com.vivo.iot.plugin.sdk.internal.IotAccount;
import com.vivo.iot.plugin.sdk.internal.IotPluginServer;
import com.vivo.iot.plugin.sdk.internal.adapter.CallbackAdapter;
import com.vivo.iot.sdk.bridge.IOperationCallback;
import com.vivo.iot.sdk.bridge.QuickAppVideo;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;
import com.vivo.iot.sdk.holders.SdkContext;
import com.vivo.iot.sdk.log.PfLogger;
import com.vivo.iot.sdk.utils.PluginUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用 : 插件绑定到宿主的接口
 */
public class PluginInvoker {

    /**
     * getMethod finds only public methods, inherited ones included; a missing method throws
     * NoSuchMethodException, and any exception from the call arrives wrapped in
     * InvocationTargetException, both passed to the caller.
     */
    public static void callLoadNativeLibrary(Class<?> clazz, Object appImpl, String path) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method loadNativeLibrary = clazz.getMethod("loadNativeLibrary", String.class);
        loadNativeLibrary.setAccessible(true);
        loadNativeLibrary.invoke(appImpl,path);
    }


    /**
     * The pluginInvoker parameter is the class of the same simple name in the holders package,
     * hence the full name; it supplies both the instrumentation instance and the app object.
     */
    public static void invokeCustom(String TAG,final com.vivo.iot.sdk.holders.PluginInvoker pluginInvoker, SdkVendorInfo sdkVendorInfo, String functionName, String userContent, IVOptCallback callback) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        PfLogger.debugIfEnabled(TAG,"invoke custom "+pluginInvoker.getInstrumentationInstance().getClass().getSimpleName()+" => "+sdkVendorInfo);
        // getMethod matches these declared types exactly, so the plugin must declare
        // customInvoke(Object, String, String, String, Handler.Callback), not narrower types.
        Class[] clazzs = {Object.class, String.class,String.class,String.class, Handler.Callback.class};
        Object[] paramters = {};
        try {
            // A JSON failure while building the vendor info is printed and reported through
            // notifyError instead of being thrown.
            paramters = new Object[]{pluginInvoker.getAppImpl(), SdkVendorInfo.getJson(sdkVendorInfo), functionName,userContent, CallbackAdapter.IVOptCallback2HandlerCallback(callback)};
        } catch (JSONException e) {
            e.printStackTrace();
            PfLogger.notifyError(TAG,e.toString());
        }
        Method customInvoke = pluginInvoker.getInstrumentationInstance().getClass().getMethod("customInvoke",clazzs);
        customInvoke.setAccessible(true);
        customInvoke.invoke(pluginInvoker.getInstrumentationInstance(),paramters);
    }
    /**
     * Catches every exception itself, so the caller is never told whether the plugin accepted the
     * server.
     */
    public static void initServices(String TAG,final com.vivo.iot.sdk.holders.PluginInvoker pluginInvoker, IotPluginServer iotPluginServer){
        try{
            PfLogger.debugDefaultIfEnabled ("-----------< " + IotPluginServer.class.getName ());
            Class[] clazzs     = {Object.class};
            // The server is passed through a parameter declared as Object, so the plugin's
            // initIotServices must take Object.
            Object[] paramters = {iotPluginServer};
            Method customInvoke = pluginInvoker.getInstrumentationInstance().getClass().getMethod("initIotServices",clazzs);
            customInvoke.setAccessible(true);
            customInvoke.invoke(pluginInvoker.getInstrumentationInstance(),paramters);

        }catch (Exception e){
            e.printStackTrace();
            PfLogger.notifyError(TAG,e.toString());
        }
    }

    public static void initPlugin(String TAG,final com.vivo.iot.sdk.holders.PluginInvoker pluginInvoker, Context context, SdkPluginInfo sdkPluginInfo, IVOptCallback iVOptCallback, IPluginLoadListener iPluginLoadListener, Application outapplication) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, RemoteException {

        String sdkVendorId = null;
        // The two field setups below run only for the IoT plugin type; for other types initPlugin
        // goes straight to createInstance.
        if(PluginUtils.PluginType.isIot()) {

            try {
                // The class is loaded through the plugin's own class loader, the one that loaded
                // the instrumentation class, so the plugin's copy is the one changed; a null
                // target makes setField write a static field.
                Class providerClass = pluginInvoker.getInstrumentationInstance().getClass().getClassLoader().loadClass("com.smartunion.iot.IotProvider");
                ReflectUtils.setField(providerClass,null,"providerName","vivo");

                 // Read back to verify: a mismatch is only logged, and loading continues.
                 Object providerName = ReflectUtils.getField(providerClass, null ,"providerName");
                if (providerName == null || !TextUtils.equals((String) providerName,"vivo")) {
                    Log.e(TAG,("init iot provider info fail : " + providerName));
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace ();
                PfLogger.notifyError(TAG,e.toString());
            } catch (IllegalAccessException e) {
                e.printStackTrace ();
                PfLogger.notifyError(TAG,e.toString());
            } catch (ClassNotFoundException e) {
                e.printStackTrace ();
                PfLogger.notifyError(TAG,e.toString());
            }
            try {
                Class applicationClass = pluginInvoker.getInstrumentationInstance().getClass().getClassLoader().loadClass("com.smartunion.iot.PluginBaseApplication");
                // Stores the outer Application in a field of the plugin app object, then checks by
                // identity that the same reference was kept.
                ReflectUtils.setField(applicationClass,pluginInvoker.getAppImpl(),"mAppliaction",outapplication);
                Object mappApplication = ReflectUtils.getField(applicationClass, pluginInvoker.getAppImpl() ,"mAppliaction");
                if (mappApplication ==null || outapplication != mappApplication) {
                    Log.e(TAG,("init iot application fail : " + mappApplication));
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace ();
                PfLogger.notifyError(TAG,e.toString());
            } catch (IllegalAccessException e) {
                e.printStackTrace ();
                PfLogger.notifyError(TAG,e.toString());
            } catch (ClassNotFoundException e) {
                e.printStackTrace ();
                PfLogger.notifyError(TAG,e.toString());
            }catch (Exception e){
                e.printStackTrace ();
                PfLogger.notifyError(TAG,e.toString());
            }
        }

        // The plugin must declare createInstance(Context, Object, Handler.Callback, String); the
        // last argument is the vendor info as JSON.
        Class[] clazzs = {Context.class, Object.class, Handler.Callback.class, String.class};
        Object[] paramters = {};
        try {
            paramters = new Object[]{context, pluginInvoker.getAppImpl(), CallbackAdapter.IPluginLoadListenerCallback2HandlerCallback(iPluginLoadListener), SdkVendorInfo.getJson(sdkPluginInfo.getSdkVendorInfo())};
        } catch (JSONException e) {
            e.printStackTrace();
            PfLogger.notifyError(TAG,e.toString());
        }

        Method createInstance = pluginInvoker.getInstrumentationInstance().getClass().getMethod("createInstance",clazzs);

        createInstance.setAccessible(true);
        if(createInstance != null ){
            PfLogger.debugIfEnabled(TAG,"invoke "+pluginInvoker.getInstrumentationInstance().getClass().getSimpleName()+" ==> "+sdkPluginInfo.getSdkVendorInfo());
        }
        // Unlike the field setup above, failures here are passed up to the caller of initPlugin.
        createInstance.invoke(pluginInvoker.getInstrumentationInstance(),paramters);
        PfLogger.debugIfEnabled(TAG,"invoke done for "+pluginInvoker.getSdkMajorVersion());
        // Account pushing is best effort: any failure in this block is only printed.
        try {
            SdkVendorInfo sdkVendorInfo = sdkPluginInfo.getSdkVendorInfo();
            if(sdkVendorInfo !=null) {
                sdkVendorId = sdkVendorInfo.getVendorID();
            }
            // Only vendor IDs with this prefix get the account; a null vendor info leaves the ID
            // null and skips this step.
            if (sdkVendorId != null && sdkVendorId.startsWith("tuya")) {
                Object object =  SdkContext.getInstance().getData().get("account");
                // The account is read from SdkContext's shared data under the key account and is
                // used only if it is an IotAccount.
                if(object != null && object instanceof IotAccount){
                    IotAccount account = (IotAccount) object;
                    String iotOpenId = account.getIotOpenId();
                    String iotToken = account.getIotToken();
                    JSONObject jsonObject = new JSONObject ();
                    jsonObject.put("iotOpenId",iotOpenId);
                    jsonObject.put("iotToken",iotToken);
                    // Sends the open ID and token as a JSON string through customInvoke under the
                    // function name sendAccount, with no callback.
                    PluginInvoker.invokeCustom(TAG,pluginInvoker,sdkVendorInfo,"sendAccount",jsonObject.toString(),null);
                }
            }
        } catch (Exception e){
            e.printStackTrace ();
        }

    }


    /**
     * The plugin must declare onDestroy(Object), which receives the app object; reflection
     * failures go to the caller.
     */
    public static void invokeOnDestroy(String TAG,final com.vivo.iot.sdk.holders.PluginInvoker pluginInvoker) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        PfLogger.debugIfEnabled(TAG,"invoke v1");
        Class[] clazzs = {Object.class};
        Object[] paramters = {pluginInvoker.getAppImpl()};
        Method onDestroy = pluginInvoker.getInstrumentationInstance().getClass().getMethod("onDestroy",clazzs);
        onDestroy.setAccessible(true);
        onDestroy.invoke(pluginInvoker.getInstrumentationInstance(),paramters);
    }

    /**
     * Same pattern as invokeOnDestroy, but calls the plugin's onLowMemory(Object).
     */
    public static void invokeOnLowMemory(String TAG,final com.vivo.iot.sdk.holders.PluginInvoker pluginInvoker) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        PfLogger.debugIfEnabled(TAG,"invoke v1");
        Class[] clazzs = {Object.class};
        Object[] paramters = {pluginInvoker.getAppImpl()};
        Method onLowMemory = pluginInvoker.getInstrumentationInstance().getClass().getMethod("onLowMemory",clazzs);
        onLowMemory.setAccessible(true);
        onLowMemory.invoke(pluginInvoker.getInstrumentationInstance(),paramters);
    }


    /**
     * Returns without any callback for non-IoT plugin types.
     */
    public static void invokeVideoCall(String TAG,final com.vivo.iot.sdk.holders.PluginInvoker pluginInvoker, SdkVendorInfo sdkVendorInfo, String params, ViewGroup viewGroup, Handler handler, IOperationCallback iOperationCallback){

        if(PluginUtils.PluginType.isIot()== false){
            return;
        }

        try {
            Class[] clazzs = {Object.class, String.class , String.class ,ViewGroup.class, Handler.Callback.class };
            Object[] paramters = {pluginInvoker.getAppImpl(), SdkVendorInfo.getJson(sdkVendorInfo),params,viewGroup, QuickAppVideo.callbackAdapter(iOperationCallback)};
            // The lookup happens on the calling thread, but the call itself is posted to the
            // handler and runs on that handler's thread.
            Method videoCall = pluginInvoker.getInstrumentationInstance().getClass().getMethod("videoCall",clazzs);
            videoCall.setAccessible(true);
            // A null handler throws here, is caught below, and is reported to the callback with
            // code -1.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        videoCall.invoke(pluginInvoker.getInstrumentationInstance(),paramters);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Failures from inside the plugin call are reported on the handler's
                        // thread, with code -1 and the exception message.
                        QuickAppVideo.errorCallback(-1,e.getMessage(),iOperationCallback);
                        PfLogger.notifyError(TAG,e.toString());
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
            QuickAppVideo.errorCallback(-1,e.getMessage(),iOperationCallback);
            PfLogger.notifyError(TAG,e.toString());
        }
    }
}
