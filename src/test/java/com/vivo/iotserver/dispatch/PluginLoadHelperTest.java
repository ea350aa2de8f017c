package com.vivo.iotserver.dispatch;

import static com.vivo.iotserver.HostSupport.await;
import static com.vivo.iotserver.HostSupport.consent;
import static com.vivo.iotserver.HostSupport.deviceApi;
import static com.vivo.iotserver.HostSupport.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.vivo.iotserver.db.PluginInfo;

import java.io.File;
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
public class PluginLoadHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DeviceApiServer server;

    /** What a load ends with: the record, or "failed &lt;code&gt;". */
    private final Object[] result = new Object[1];
    private final LoadListener<PluginInfo> listener = new LoadListener<PluginInfo>() {
        @Override
        public void onProgress(PluginInfo progress) {
        }

        @Override
        public void onLoaded(PluginInfo info) {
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
    public void theServersPluginPackageIsDownloadedAndRecorded() throws Exception {
        byte[] apk = {'P', 'K', 1, 2, 3};
        write(folder.getRoot(), "plugin/pad-download/com.example.pad_5.apk", apk);

        PluginLoadHelper.getInstance().startLoadPlugin("pad-download", false, listener);

        PluginInfo info = (PluginInfo) await(() -> result[0]);
        assertEquals(8, info.getDownloadState());
        assertEquals(5, info.getVersionCode());
        assertEquals("com.example.pad", info.getSdkPackageName());
        assertArrayEquals(apk, Files.readAllBytes(new File(PluginLoadHelper.getPluginPath("pad-download")).toPath()));
        assertEquals(info, PluginSdkManager.getInstance().findPlugin("pad-download"));
    }

    @Test
    public void aVendorTheServerHasNoPluginForFailsWithQueryError() throws Exception {
        PluginLoadHelper.getInstance().startLoadPlugin("pad-unknown", false, listener);

        assertEquals("failed 2", await(() -> result[0]));
    }

    @Test
    public void withoutConsentNothingIsRequested() throws Exception {
        write(folder.getRoot(), "plugin/pad-consent/com.example.pad_5.apk", new byte[]{1});
        consent(false);

        PluginLoadHelper.getInstance().startLoadPlugin("pad-consent", false, listener);

        assertEquals("failed 2", await(() -> result[0]));
    }
}
