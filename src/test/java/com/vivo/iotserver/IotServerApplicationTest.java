/*
 * Checks what a host start does: the rules are loaded, the framework is given HostBridge, and the
 * old v1 plug-in files are removed once, a step later starts skip.
 */
package com.vivo.iotserver;

import static com.vivo.iotserver.HostSupport.startHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.vivo.iot.sdk.core.PluginManager;
import com.vivo.iotserver.dispatch.HostBridge;
import com.vivo.iotserver.dispatch.PluginLoadHelper;
import com.vivo.iotserver.dispatch.PluginSdkManager;
import com.vivo.iotserver.dispatch.RulesFileManager;
import com.vivo.iotserver.util.SharedPrefsHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IotServerApplicationTest {

    @Test
    public void startLoadsTheRulesAndHandsTheFrameworkTheHostBridge() throws Exception {
        // Restarts the host with the slots bound and waits until the framework is initialized and
        // the worker drained.
        startHost();

        // A device name found in the loaded rules maps to its rule value.
        assertEquals("gamesir", RulesFileManager.getInstance().findRuleValue("Gamesir-T4"));
        assertTrue(PluginManager.getPluginExtendTool() instanceof HostBridge);
        // a plug-in's device_service call reaches the host service: no daemon yet, so no Bluetooth answer
        Bundle answer = PluginManager.getPluginExtendTool().getBundleInvoker().invoke("device_service", "is_enable", new Bundle(), null);
        assertEquals(-1, answer.getInt("opt_code"));
        // The start records that the v1 clean-up ran.
        assertTrue(SharedPrefsHelper.getBoolean("v1_plugin_cleared", false));
    }

    @Test
    public void theFirstStartRemovesTheV1PluginsAndLaterStartsKeepPlugins() throws Exception {
        // A file where the v1 plug-in would be, which the first start must remove.
        File v1 = new File(PluginLoadHelper.getPluginPath("gamesir"));
        v1.getParentFile().mkdirs();
        assertTrue(v1.createNewFile());
        // Clearing the flag makes this start count as the first.
        SharedPrefsHelper.setBoolean("v1_plugin_cleared", false);

        startHost();

        assertFalse(v1.exists());
        // The plug-in's record afterwards reports download state 1.
        assertEquals(1, PluginSdkManager.getInstance().findPlugin("gamesir").getDownloadState());
        File plugin = new File(PluginLoadHelper.getPluginPath("flydigi"));
        assertTrue(plugin.createNewFile());
        // A plain onCreate this time, with the flag already set, so the clean-up is skipped and
        // the new file stays.
        IotServerApplication.getInstance().onCreate();
        assertTrue(plugin.exists());
    }
}
