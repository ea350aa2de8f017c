/*
 * Dispatches a call by module and method name with Bundle parameters and a Handler.Callback,
 * returning an untyped Object.
 */
package com.vivo.iot.plugin.sdk.internal;

import android.os.Bundle;
import android.os.Handler;

/**
 * Host service the plugin calls by module and method name; the plugin side finds invoke by
 * reflection.
 */
public interface IotPluginServer {
    Object invoke(String module, String method, Bundle inParam, Handler.Callback callback);
}
