/*
 * Keeps the plugin records in memory, mirrors them to the database, and answers lookups by
 * manufacturer id. loadPlugins refills the list from DbUtils on the HeavyWorker thread. savePlugin
 * keeps at most one record per id in the list and writes the record through to the database. The
 * manager's own monitor serializes loading against saving, while the list's monitor guards each
 * access to the list, so findPlugin can run during a save.
 */
package com.vivo.iotserver.dispatch;

import android.text.TextUtils;

import com.vivo.iot.sdk.core.iotfaces.PluginFilter;
import com.vivo.iotserver.db.DbUtils;
import com.vivo.iotserver.db.PluginInfo;
import com.vivo.iotserver.util.HeavyWorker;
import com.vivo.iotserver.util.IotLog;

import java.util.ArrayList;
import java.util.List;

public class PluginSdkManager implements PluginFilter {

    /**
     * Shared, mutable record objects: callers that get a record from findPlugin change it in place
     * and then pass it back to savePlugin.
     */
    private final List<PluginInfo> plugins = new ArrayList<>();

    private PluginSdkManager() {

    }

    private static class InstanceHolder {
        private static PluginSdkManager INSTANCE = new PluginSdkManager();
    }

    public static PluginSdkManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Runs asynchronously, so findPlugin may return null until the posted task has refilled the
     * list. A null or empty result from the database leaves the list empty.
     */
    public void loadPlugins() {
        HeavyWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                PluginSdkManager pluginSdkManager = PluginSdkManager.this;

                synchronized (pluginSdkManager) {
                    List<PluginInfo> loadList = DbUtils.loadPluginList();

                    synchronized (plugins) {
                        plugins.clear();
                        if (loadList != null && loadList.size() > 0) {
                            plugins.addAll(loadList);
                        }
                    }
                }
            }
        });
    }

    /**
     * Linear scan that returns the first record whose id equals the argument and skips null
     * entries. TextUtils.equals lets a null id match a record with a null id.
     */
    public PluginInfo findPlugin(String manufacture) {
        synchronized (plugins) {
            for (PluginInfo pi : plugins) {
                if (pi != null && TextUtils.equals(manufacture, pi.getManufacturerId())) {
                    return pi;
                }
            }
        }

        return null;
    }

    public void savePlugin(final PluginInfo info) {
        if (info == null) return;

        // Holding the manager lock makes the find and the replace below one step, so concurrent
        // saves for the same id cannot both add a record.
        synchronized (PluginSdkManager.this) {
            PluginInfo old = findPlugin(info.getManufacturerId());

            IotLog.info("PluginSdkManager", "replacePlugin " + info + ", old pluing is " + old);
            if (old == null) {
                synchronized (plugins) {
                    plugins.add(info);
                }
            } else {
                // Saving the very object already stored only changes the database; otherwise the
                // old record is swapped for the new one.
                if (info != old) {
                    synchronized (plugins) {
                        plugins.remove(old);
                        plugins.add(info);
                    }
                }
            }

            DbUtils.replacePlugin(info);
        }
    }

    /**
     * Rejects every vendor id, whatever it is.
     */
    @Override
    public boolean isAllowed(String vendorId) {
        return false;
    }
}
