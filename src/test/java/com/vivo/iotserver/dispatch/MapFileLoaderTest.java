package com.vivo.iotserver.dispatch;

import static com.vivo.iotserver.HostSupport.await;
import static com.vivo.iotserver.HostSupport.consent;
import static com.vivo.iotserver.HostSupport.deviceApi;
import static com.vivo.iotserver.HostSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.iotserver.db.ConfigInfo;
import com.vivo.iotserver.db.DbUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import example.deviceapi.DeviceApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapFileLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DeviceApiServer server;

    private final Object[] result = new Object[1];
    private final LoadListener<ConfigInfo> listener = new LoadListener<ConfigInfo>() {
        @Override
        public void onProgress(ConfigInfo progress) {
        }

        @Override
        public void onLoaded(ConfigInfo info) {
            result[0] = info;
        }

        @Override
        public void onFailed(int errorCode) {
            result[0] = "failed " + errorCode;
        }
    };

    @Before
    public void startServer() throws Exception {
        server = deviceApi(folder.getRoot());
        consent(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theGamesKeyMapIsDownloadedToItsConfigPath() throws Exception {
        write(folder.getRoot(), "config/map-test/G1/com.example.game_3.json", "{\"keys\":[]}".getBytes(StandardCharsets.UTF_8));

        MapFileLoader.getInstance().startLoadMapFile("map-test", "G1", "com.example.game", listener);

        ConfigInfo info = (ConfigInfo) await(() -> result[0]);
        assertEquals(3, info.getFileVersionCode());
        assertEquals(8, info.getDownloadState());
        assertTrue(info.getPath().endsWith("/map-test/G1/map-test_G1_com.example.game_3.json"));
        assertEquals("{\"keys\":[]}", new String(Files.readAllBytes(new File(info.getPath()).toPath()), StandardCharsets.UTF_8));
        assertEquals(info.getPath(), DbUtils.queryConfigInfo("map-test", "G1", "com.example.game", false).getPath());
    }

    @Test
    public void aGameWithoutKeyMapLoadsAsDownloadedWithoutFile() throws Exception {
        MapFileLoader.getInstance().startLoadMapFile("map-test", "G1", "com.example.none", listener);

        ConfigInfo info = (ConfigInfo) await(() -> result[0]);
        assertEquals(8, info.getDownloadState());
        assertEquals("", info.getPath());
    }
}
