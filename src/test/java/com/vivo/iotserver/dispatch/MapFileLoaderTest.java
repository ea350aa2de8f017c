/*
 * Exercises the key-map download against the fake device-config server that the DeviceApi rule
 * provides. A map is served at config/<vendor>/<model>/<package>_<version>.json. startLoadMapFile
 * delivers a ConfigInfo to the Loaded holder, and await polls that holder until it is set. The
 * cases cover a fresh download, a game the server has no map for, and a record made stale that
 * must be renewed.
 */
package com.vivo.iotserver.dispatch;

import static com.vivo.iotserver.HostSupport.await;
import static com.vivo.iotserver.HostSupport.consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.iotserver.HostSupport;
import com.vivo.iotserver.db.ConfigInfo;
import com.vivo.iotserver.db.DbUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapFileLoaderTest {
    @Rule
    public HostSupport.DeviceApi server = new HostSupport.DeviceApi();
    private final HostSupport.Loaded<ConfigInfo> load = new HostSupport.Loaded<>();

    @Before
    public void setUp() {
        // Every case here needs network use allowed; without consent the loaders request nothing
        // (see PluginLoadHelperTest).
        consent(true);
    }

    @Test
    public void theGamesKeyMapIsDownloadedToItsConfigPath() throws Exception {
        // The suffix _3 is the version. It must come back as file version code 3 and in the local
        // name vendor_model_package_version, here map-test_G1_com.example.game_3.json.
        server.put("config/map-test/G1/com.example.game_3.json", "{\"keys\":[]}".getBytes(StandardCharsets.UTF_8));

        MapFileLoader.getInstance().startLoadMapFile("map-test", "G1", "com.example.game", load);

        ConfigInfo info = (ConfigInfo) await(() -> load.result);
        assertEquals(3, info.getFileVersionCode());
        assertEquals(8, info.getDownloadState());
        assertTrue(info.getPath().endsWith("/map-test/G1/map-test_G1_com.example.game_3.json"));
        assertEquals("{\"keys\":[]}", new String(Files.readAllBytes(new File(info.getPath()).toPath()), StandardCharsets.UTF_8));
        // The record stored in the database must point at the same file that was delivered, not
        // just the delivered object.
        assertEquals(info.getPath(), DbUtils.queryConfigInfo("map-test", "G1", "com.example.game", false).getPath());
    }

    @Test
    public void aGameWithoutKeyMapLoadsAsDownloadedWithoutFile() throws Exception {
        // Nothing is put on the server for this package, so the loader still finishes with
        // download state 8 but with an empty path.
        MapFileLoader.getInstance().startLoadMapFile("map-test", "G1", "com.example.none", load);

        ConfigInfo info = (ConfigInfo) await(() -> load.result);
        assertEquals(8, info.getDownloadState());
        assertEquals("", info.getPath());
    }

    @Test
    public void aStaleKeyMapOfTheServersVersionIsRenewedAndStaysDownloaded() throws Exception {
        server.put("config/map-test/G1/com.example.stale_3.json", "{\"keys\":[]}".getBytes(StandardCharsets.UTF_8));
        MapFileLoader.getInstance().startLoadMapFile("map-test", "G1", "com.example.stale", load);
        ConfigInfo stale = (ConfigInfo) await(() -> load.result);
        // Moving the last update 11 hours back makes the record stale for the next load, without
        // touching the file or its version.
        stale.setLastUpdateTime(System.currentTimeMillis() - 11 * 3600 * 1000L);
        DbUtils.updateConfigInfo(stale);

        // Cleared so that the result read at the end comes from the second load, not the first.
        load.result = null;
        MapFileLoader.getInstance().startLoadMapFile("map-test", "G1", "com.example.stale", load);

        // the cached map is delivered at once, then again once the server confirmed its version
        await(() -> System.currentTimeMillis() - DbUtils.queryConfigInfo("map-test", "G1", "com.example.stale", false).getLastUpdateTime() < 3600 * 1000L);
        // Renewal keeps the server's version, so the record is not downloaded again and keeps
        // state 8.
        assertEquals(8, ((ConfigInfo) load.result).getDownloadState());
    }
}
