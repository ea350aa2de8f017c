/*
 * Checks that a saved PluginInfo survives a reload from the database. savePlugin stores the
 * record, loadPlugins reads all records back on the worker, drainWorker waits for that work to
 * finish, and findPlugin returns the reloaded copy. The path was never set on the saved record, so
 * the reloaded path can only have been derived from getPluginPath and the manufacturer id.
 */
package com.vivo.iotserver.dispatch;

import static com.vivo.iotserver.HostSupport.drainWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.vivo.iotserver.db.PluginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginSdkManagerTest {

    @Test
    public void savedRecordsComeBackFromTheDatabaseOnTheNextLoad() throws Exception {
        PluginInfo saved = new PluginInfo();
        saved.setManufacturerId("cache-test");
        saved.setVersionCode(7);
        saved.setMd5("0123");
        saved.setDownloadState(8);
        PluginSdkManager.getInstance().savePlugin(saved);

        PluginSdkManager.getInstance().loadPlugins();
        // loadPlugins does its reading on the worker, so findPlugin would otherwise race it.
        drainWorker();

        PluginInfo loaded = PluginSdkManager.getInstance().findPlugin("cache-test");
        // A different instance shows the value came from the database and not from an in-memory
        // cache of the saved object.
        assertNotSame(saved, loaded);
        assertEquals(7, loaded.getVersionCode());
        assertEquals("0123", loaded.getMd5());
        assertEquals(8, loaded.getDownloadState());
        // No path was set on the saved record, so this one is derived from the manufacturer id.
        assertEquals(PluginLoadHelper.getPluginPath("cache-test"), loaded.getPath());
    }
}
