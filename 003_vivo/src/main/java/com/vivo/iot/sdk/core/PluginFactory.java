/*
 * Declares how plugin connections are made: one is built from plugin info alongside existing
 * connections, then bound to a process id, and a name-keyed batch can be registered together with
 * an event listener.
 */
package com.vivo.iot.sdk.core;

import android.content.Context;

import com.vivo.iot.sdk.core.entity.SdkPluginInfo;

import java.util.List;
import java.util.Map;

public interface PluginFactory {

    SubProcessConnection createPlugin(final Context context,
                                      final List<SubProcessConnection> existConns,
                                      final SdkPluginInfo info,
                                      final List<Integer> startProcessIDResults);

    void attachPlugin(SubProcessConnection conn, int pid);

    void registerPlugins(Map<String, SubProcessConnection> temp, PluginEventListener listener);

}
