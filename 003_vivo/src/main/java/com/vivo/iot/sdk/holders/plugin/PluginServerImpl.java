/*
 * Passes a plugin's call, named by module and method, to the host through the IPluginCaller held
 * by PluginHolder. The current plugin's vendor info is always added to the parameter Bundle, and
 * the host's reply Bundle is returned.
 */
package com.vivo.iot.sdk.holders.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.vivo.iot.host.remote.IPluginCaller;
import com.vivo.iot.plugin.sdk.internal.IotPluginServer;
import com.vivo.iot.plugin.sdk.internal.adapter.CallbackAdapter;
import com.vivo.iot.sdk.holders.PluginHolder;
import com.vivo.iot.sdk.log.PfLogger;

public class PluginServerImpl implements IotPluginServer {

    @Override
    public Object invoke(String module, String method, Bundle inParam, Handler.Callback callback) {
        PfLogger.debugDefaultIfEnabled("serviceName = "+ module+", actionName = " + method);
        Bundle rtnData = null;
        try {
            // A null Bundle is replaced so the vendor info can always be attached; a Bundle the
            // caller passed is changed in place.
            if(inParam == null){
                inParam = new Bundle();
            }
            inParam.putParcelable("jovi_vendorinfo",PluginHolder.getInstance().getPluginInfo().getSdkVendorInfo());
            IPluginCaller iPluginCaller = PluginHolder.getInstance().getPluginCaller();
            // With no caller present, this returns null and the callback is never invoked.
            if(iPluginCaller != null ) {
                rtnData = iPluginCaller.pluginServerInvoke(module,method,inParam, CallbackAdapter.handlerCallback2IVOptCallback(callback));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            PfLogger.notifyError("IotPluginServerImpl",e.toString());
            CallbackAdapter.handleCallbackError("can not found function : "+method,callback);
        }
        return rtnData;
    }

}
