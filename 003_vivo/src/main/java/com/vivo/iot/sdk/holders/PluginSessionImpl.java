/*
 * Binder session object that answers a remote IPluginSession by forwarding each call to a shared
 * PluginHolder. It covers the process id, garbage collection, plugin loading, queued vendor
 * actions, service intent resolution and vendor queries. Loading and custom actions report back
 * through the supplied IVOptCallback rather than through return values. attach and detach do
 * nothing here; ServicePluginSession overrides them.
 */
package com.vivo.iot.sdk.holders;

import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.RemoteException;

import com.vivo.iot.host.remote.IPluginCaller;
import com.vivo.iot.host.remote.IPluginSession;
import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.sdk.core.entity.SdkPluginInfo;
import com.vivo.iot.sdk.core.entity.SdkVendorInfo;
import com.vivo.iot.sdk.log.PfLogger;

import java.util.List;
import java.util.Set;

public class PluginSessionImpl extends IPluginSession.Stub {
    private final String pluginName;
    /**
     * Every forwarded call reads or acts on this holder, so sessions built on the same holder see
     * the same vendors.
     */
    private PluginHolder holder;

    public PluginSessionImpl(PluginHolder holder, String pluginName) {
        this.pluginName = pluginName;
        this.holder = holder;
    }

    @Override
    public int getPid() {
        return holder.pid;
    }

    @Override
    public void gc() {
        holder.triggerGc();
    }

    @Override
    public void loadPlugin(SdkPluginInfo info, IVOptCallback callback) {
        holder.loadPluginAsync(info, callback);
    }

    @Override
    public void customInvoke(String vendorName, SdkVendorInfo info, String action, IVOptCallback callback) {
        holder.enqueueTask(vendorName, info, action, callback);
    }

    @Override
    public void attach(IPluginCaller caller) {

    }

    @Override
    public void detach(IPluginCaller caller) {

    }

    @Override
    public Intent resolveStubIntent(ServiceInfo serviceInfo) {
        return holder.resolveServiceIntent(serviceInfo);
    }

    @Override
    public boolean isLoad(String vendorName) {
        return holder.hasVendor(vendorName);
    }

    @Override
    public void rebind(IPluginCaller caller) throws RemoteException {
        // A null caller is logged as an error and ignored instead of causing a failure.
        if(caller == null) {
            PfLogger.notifyError(pluginName, "rebind with null resp");
            return;
        }
        PfLogger.debugIfEnabled(pluginName, "handle rebind");
        Set<String> vendors =  holder.getVendorNames();
        // Each loaded vendor name is re-announced through onProcessReady, one remote call per
        // vendor; a RemoteException stops the loop and propagates.
        for(String name : vendors){
            PfLogger.debugIfEnabled(pluginName, "reind " + name);
            caller.onProcessReady(name);
        }
    }

    @Override
    public void queryLoadRPKS(List<String> vendors) {
        // A null list is ignored.
        if(vendors == null) {
            return;
        }

        Set<String> names = holder.getVendorNames();
        // Appends to whatever the list already holds without clearing it first, so existing
        // entries and repeats stay.
        for(String name : names) {
            vendors.add(name);
        }
    }
}
