/*
 * Session variant that forwards attach and detach to a BaseService's onAttach and onDetach, and
 * leaves every other call to PluginSessionImpl.
 */
package com.vivo.iot.sdk.holders;

import com.vivo.iot.host.remote.IPluginCaller;

public class ServicePluginSession extends PluginSessionImpl {

    private BaseService service;
    ServicePluginSession(PluginHolder holder, BaseService service, String pluginName) {
        super(holder, pluginName);
        this.service = service;
    }

    @Override
    public void attach(IPluginCaller caller) {
        try {
            // A null service makes this a no-op; any exception from the service is printed and
            // swallowed, so it never propagates out of attach.
            if(service != null) {
                service.onAttach(caller);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void detach(IPluginCaller caller) {
        try {
            // This follows the same rule as attach: a null service is skipped and exceptions are
            // only printed.
            if(service != null) {
                service.onDetach(caller);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
