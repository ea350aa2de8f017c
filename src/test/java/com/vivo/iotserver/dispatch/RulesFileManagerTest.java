/*
 * Covers where rule lookups get their data. Without consent, reloadRules reads the rules from the
 * app's assets. With consent, the rules come from the fake server at rules/rules_<version>.xml;
 * the download is recorded with its version and state, and the file is written. loadRules drives
 * RulesFileHelper directly and returns what its callback delivered. This is used to age a record
 * and to delete its file, and then to check that a second load renews the record or downloads the
 * file again.
 */
package com.vivo.iotserver.dispatch;

import static com.vivo.iotserver.HostSupport.await;
import static com.vivo.iotserver.HostSupport.consent;
import static com.vivo.iotserver.HostSupport.drainWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vivo.iot.iotservice.entity.AuthInfo;
import com.vivo.iotserver.HostSupport;
import com.vivo.iotserver.db.DbUtils;
import com.vivo.iotserver.db.RulesInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesFileManagerTest {
    /** The app's own rules and one more, as the server sends them. */
    private static final String SERVER_RULES = "<Rules>"
            + "<Rule manufacturerId=\"vivo\" authuuid=\"\" regex=\"vivo_GP2031\"><model>GP2031</model><name>vivo gamepad</name></Rule>"
            + "<Rule manufacturerId=\"vivo\" authuuid=\"\" regex=\"iQOO_iGP2031\"><model>iGP2031</model><name>iQOO gamepad</name></Rule>"
            + "<Rule manufacturerId=\"flydigi\" authuuid=\"k1\" regex=\"Flydigi_APEX.*\"><model>APEX</model><name>Flydigi APEX</name></Rule>"
            + "</Rules>";

    @Rule
    public HostSupport.DeviceApi server = new HostSupport.DeviceApi();

    @Test
    public void withoutConsentTheRulesComeFromTheAssets() throws Exception {
        consent(false);
        RulesFileManager.getInstance().reloadRules();
        // reloadRules does its work on the worker, so lookups before the drain could see no rules.
        drainWorker();

        AuthInfo info = RulesFileManager.getInstance().findAuthInfo("vivo_GP2031");
        assertEquals("vivo", info.getVendor());
        assertEquals("GP2031", info.getModel());
        assertEquals("vivo gamepad", info.getName());
        // A name with the _A suffix matches no auth rule, yet findRuleValue still returns a vendor
        // for it.
        assertNull("a HID-mode name is no authorized gamepad", RulesFileManager.getInstance().findAuthInfo("vivo_GP2031_A"));
        assertEquals("vivo", RulesFileManager.getInstance().findRuleValue("vivo_GP2031_A"));
    }

    @Test
    public void afterConsentTheRulesFileIsDownloadedFromTheServer() throws Exception {
        server.put("rules/rules_7.xml", SERVER_RULES.getBytes(StandardCharsets.UTF_8));
        consent(true);

        RulesFileManager.getInstance().reloadRules();

        // The download is asynchronous; await polls until the server's extra rule can be found by
        // its pattern.
        AuthInfo info = await(() -> RulesFileManager.getInstance().findAuthInfo("Flydigi_APEX2"));
        assertEquals("flydigi", info.getVendor());
        assertEquals("k1", info.getAuthKey());
        RulesInfo record = DbUtils.queryRulesInfo();
        // Version 7 comes from the file name rules_7.xml.
        assertEquals(7, record.getFileVersionCode());
        assertEquals(8, record.getDownloadState());
        assertTrue(new File(record.getPath()).exists());
    }

    @Test
    public void aStaleRecordOfTheServersVersionIsRenewedAndStaysDownloaded() throws Exception {
        server.put("rules/rules_7.xml", SERVER_RULES.getBytes(StandardCharsets.UTF_8));
        consent(true);
        loadRules();
        RulesInfo stale = DbUtils.queryRulesInfo();
        // The rules record is aged by its create time (the key-map record uses its last update
        // time); 11 hours back makes the next load treat it as stale.
        stale.setCreateTime(System.currentTimeMillis() - 11 * 3600 * 1000L);
        DbUtils.updateRulesInfo(stale);

        loadRules();

        RulesInfo record = DbUtils.queryRulesInfo();
        assertEquals(7, record.getFileVersionCode());
        assertEquals(8, record.getDownloadState());
        // A create time less than an hour old shows the record was renewed, not merely left in
        // place.
        assertTrue(System.currentTimeMillis() - record.getCreateTime() < 3600 * 1000L);
    }

    @Test
    public void aDeletedRulesFileOfTheServersVersionIsDownloadedAgain() throws Exception {
        server.put("rules/rules_7.xml", SERVER_RULES.getBytes(StandardCharsets.UTF_8));
        consent(true);
        File file = new File(loadRules().getPath());
        // Only the file goes; the database record still names it, so the next load must notice
        // that the file is missing.
        file.delete();

        loadRules();

        assertTrue(file.exists());
    }

    /** Loads the rules through RulesFileHelper and waits for what it loaded. */
    private static RulesInfo loadRules() throws Exception {
        // The one-element array lets the anonymous callback store its result in a local.
        RulesInfo[] loaded = new RulesInfo[1];
        new RulesFileHelper().loadRules(new RulesFileHelper.RulesLoadCallback() {
            @Override
            public void onLoaded(RulesInfo rulesInfo) {
                loaded[0] = rulesInfo;
            }

            @Override
            public void onLoadFailed(int errorCode) {
            }
        });
        return await(() -> loaded[0]);
    }
}
