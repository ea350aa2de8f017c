/*
 * Covers startLoadPlugin for a vendor id against the fake server, which serves
 * plugin/<vendor>/<sdkPackage>_<version>.apk. On success the delivered PluginInfo has download
 * state 8, the version and SDK package taken from the file name, and bytes stored at
 * getPluginPath. PluginSdkManager must also know about the record. An unknown vendor, and a
 * request made without consent, both end with the same "failed 2" result.
 */
package com.vivo.iotserver.dispatch;

import static com.vivo.iotserver.HostSupport.await;
import static com.vivo.iotserver.HostSupport.consent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.vivo.iotserver.HostSupport;
import com.vivo.iotserver.db.PluginInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginLoadHelperTest {
    @Rule
    public HostSupport.DeviceApi server = new HostSupport.DeviceApi();
    private final HostSupport.Loaded<PluginInfo> load = new HostSupport.Loaded<>();

    @Test
    public void theServersPluginPackageIsDownloadedAndRecorded() throws Exception {
        byte[] apk = {'P', 'K', 1, 2, 3};
        // From this file name the loader must derive version 5 and SDK package com.example.pad.
        server.put("plugin/pad-download/com.example.pad_5.apk", apk);
        consent(true);

        PluginLoadHelper.getInstance().startLoadPlugin("pad-download", false, load);

        PluginInfo info = (PluginInfo) await(() -> load.result);
        assertEquals(8, info.getDownloadState());
        assertEquals(5, info.getVersionCode());
        assertEquals("com.example.pad", info.getSdkPackageName());
        // The stored file must equal the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(PluginLoadHelper.getPluginPath("pad-download")).toPath()));
        // The manager's entry for the vendor must equal the record that was delivered, so a
        // download also registers the plug-in.
        assertEquals(info, PluginSdkManager.getInstance().findPlugin("pad-download"));
    }

    @Test
    public void aVendorTheServerHasNoPluginForFailsWithQueryError() throws Exception {
        consent(true);

        // Nothing was put under pad-unknown, so the server has no plug-in for this vendor.
        PluginLoadHelper.getInstance().startLoadPlugin("pad-unknown", false, load);

        assertEquals("failed 2", await(() -> load.result));
    }

    @Test
    public void withoutConsentNothingIsRequested() throws Exception {
        // A plug-in is available here, so the only thing that can cause the failure is that
        // consent is never granted in this case.
        server.put("plugin/pad-consent/com.example.pad_5.apk", new byte[]{1});

        PluginLoadHelper.getInstance().startLoadPlugin("pad-consent", false, load);

        assertEquals("failed 2", await(() -> load.result));
    }
}
