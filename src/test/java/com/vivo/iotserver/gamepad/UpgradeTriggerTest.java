/*
 * Drives the self-upgrade from a gamepad's connect. Each test starts a local upgrade server
 * holding a copy of the app's built apk at a chosen version and level, and points the host at it
 * through a system property. It then registers a daemon whose gamepad connects outside a game. The
 * tests wait for the offer dialog, tap its buttons, and check the downloaded file, the report sent
 * to the server, the forced-upgrade state and the installer intent. The GamepadCenter singleton
 * outlives each test, so setUp and tearDown reset the parts the tests touch.
 */
package com.vivo.iotserver.gamepad;

import static com.vivo.iotserver.HostSupport.app;
import static com.vivo.iotserver.HostSupport.await;
import static com.vivo.iotserver.HostSupport.consent;
import static com.vivo.iotserver.HostSupport.game;
import static com.vivo.iotserver.HostSupport.gamepad;
import static com.vivo.upgrade.iot.UpgradeManagerTest.assertInstallerOpened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.vivo.funtouch.sdk.util.SpHelper;
import com.vivo.funtouch.sdk.widget.VivoMarkupView;
import com.vivo.iot.iotservice.entity.GamepadInfo;
import com.vivo.iotserver.HostSupport;
import com.vivo.iotserver.R;
import com.vivo.upgrade.library.install.DigestUtil;
import com.vivo.upgrade.library.install.PathUtils;
import com.vivo.upgrade.server.UpgradeServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import example.daemon.GameDaemon;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * The self-upgrade as a gamepad's connect starts it: the daemon registers with its gamepad, and
 * the host asks the upgrade server's stand-in, which holds a copy of this app's own apk.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTriggerTest {
    @Rule
    public HostSupport.DeviceApi deviceApi = new HostSupport.DeviceApi();

    /**
     * A copy of target/resources.ap_ that the server serves as the apk. The tests compare its size
     * and digest with what the dialog shows and what was downloaded.
     */
    private final File apk = new File(app().getCacheDir(), "served.apk");
    /**
     * Set by serve and stopped in tearDown, so every test must call serve before it ends.
     */
    private UpgradeServer server;

    @Before
    public void setUp() throws Exception {
        // Consent is granted and the last automatic check time is set to 0, so every test starts
        // as if no automatic check had been recorded.
        consent(true);
        SpHelper.putLong(app(), "last_auto_check_time", 0L);
        // the file provider's cached roots may point at a former test's data folder
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // the host mounts the shared storage, where the upgrade downloads here; each test has its
        // own, which a process never changes: the upgrader made in a former test keeps that one
        ReflectionHelpers.setField(ReflectionHelpers.getField(GamepadCenter.getInstance(), "mUpgradeTrigger"), "mUpgrader", null);
        // The storage folder is created and given StatFs numbers (100000 blocks, 50000 free and
        // available), so any free-space query on it returns nonzero room.
        Environment.getExternalStorageDirectory().mkdirs();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        // Without REPLACE_EXISTING, Files.copy would throw if served.apk already exists in the
        // cache folder.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @After
    public void tearDown() {
        // The forced-upgrade flag is cleared on the singleton, so a test that checks
        // isNeedForceUpgrade is not affected by the forced test before it.
        ReflectionHelpers.setField(GamepadCenter.getInstance(), "mNeedForceUpgrade", false);
        // Unregistering after each test lets the next test's connect register its daemon afresh.
        GamepadAppStub.getInstance().unregisterDaemon(null);
        server.stop();
    }

    /** The installed version is 0; the server holds versionCode with the given level. */
    private void serve(int versionCode, int level) throws Exception {
        // The installed version is 0, so any versionCode above 0 counts as newer. With 0, as in
        // the last test, the server has nothing newer.
        server = new UpgradeServer(app().getPackageName(), versionCode, "2.0", level, "<p>Faster pairing</p>", apk);
        // The host reads the upgrade server's address from this property, so each test's server
        // gets its own URL.
        ShadowSystemProperties.override("persist.upgrade.host", server.url());
    }

    /** The daemon registers with the gamepad connected outside a game and its minimum host version. */
    private GameDaemon connect(String vendor, int minVersion) throws Exception {
        GameDaemon daemon = new GameDaemon();
        daemon.game = game("com.example.game", 2);
        daemon.gamepad = gamepad(vendor, "P20", "Pad 20", "AA:BB:CC:00:00:20");
        // The plain tests pass -1. The forced tests pass 30000 together with level 3 from serve,
        // and that pairing is what yields the forced dialog and the held-back plugin proxy.
        daemon.minVersion = minVersion;
        GamepadAppStub.getInstance().registerDaemon(daemon);
        return daemon;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static TextView button(Dialog dialog, int index) {
        VivoMarkupView buttons = dialog.findViewById(R.id.markup_view);
        // Index 0 is the left button and any other index the right one. The forced dialog has no
        // right button, so button(dialog, 1) returns null there.
        return index == 0 ? buttons.getLeftButton() : buttons.getRightButton();
    }

    @Test
    public void aConnectOutsideAGameChecksForAnUpdateAndOffersIt() throws Exception {
        serve(5, 1);
        GameDaemon daemon = connect("pad-j20-check", -1);

        // The dialog appears only after the check has answered, so its lookup goes through await.
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        assertTrue(dialog.isShowing());
        assertTrue(daemon.gamepad.getExtras().getBoolean("hasCheckUpgrade"));
        assertEquals("IoT Server has a new version", text(dialog, R.id.title_tv));
        // The subtitle joins the version name from serve with the apk's size as Formatter renders
        // it, so the expected text follows the copied file's length.
        assertEquals("Version 2.0, " + Formatter.formatFileSize(app(), apk.length()), text(dialog, R.id.sub_title));
        // The server's text is a paragraph of markup. trim drops the whitespace that rendering it
        // leaves around the words.
        assertEquals("Faster pairing", text(dialog, R.id.content_tv).trim());
        assertEquals("Ignore", button(dialog, 0).getText().toString());
        assertEquals("Update now", button(dialog, 1).getText().toString());
    }

    @Test
    public void updateNowDownloadsWithProgressVerifiesAndOpensTheInstaller() throws Exception {
        serve(5, 1);
        connect("pad-j20-download", -1);
        Dialog dialog = await(ShadowDialog::getLatestDialog);

        // The right button is Update now. Tapping it starts the download, and the test then waits
        // for the installer.
        button(dialog, 1).performClick();

        assertInstallerOpened(await(HostSupport::nextStartedActivity));
        // Read after the installer opened: by then the bar is at 100 and the text shows two
        // decimals.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressbar)).getProgress());
        assertEquals("100.00%", text(dialog, R.id.progress_tv));
        assertFalse(dialog.isShowing());
        String downloaded = PathUtils.getDownloadApkPath(app(), app().getPackageName());
        // An equal digest for the served and the downloaded file shows the whole apk arrived
        // unchanged.
        assertEquals(DigestUtil.digestFile(apk.getPath()), DigestUtil.digestFile(downloaded));
        // the download report carries the level and the new version, each in its own field, and
        // the device ids the SDK has none of as empty
        await(() -> server.reports.stream().anyMatch(r -> "13".equals(r.get("origin"))));
        // Each origin-13 report becomes level/targetVerCode/ followed by the three ids joined.
        // With level 1, version 5 and empty ids that gives 1/5/, and a list of one entry shows the
        // report went out once.
        List<String> report = new ArrayList<>();
        server.reports.stream().filter(r -> "13".equals(r.get("origin")))
                .forEach(r -> report.add(r.get("level") + "/" + r.get("targetVerCode") + "/" + r.get("vaid") + r.get("oaid") + r.get("aaid")));
        assertEquals(List.of("1/5/"), report);
    }

    @Test
    public void aForcedUpgradeStopsTheConnectWithAnUncancellableDialogAndInstalls() throws Exception {
        // Level 3 here is paired with a minimum host version of 30000 in connect, the combination
        // the forced path is checked with.
        serve(5, 3);
        GameDaemon daemon = connect("pad-j20-forced", 30000);

        Dialog dialog = await(ShadowDialog::getLatestDialog);
        assertTrue(GamepadCenter.getInstance().isNeedForceUpgrade());
        assertTrue(daemon.gamepad.getExtras().getBoolean("needForceUpgrade"));
        // While the forced upgrade is pending, the connect gets no plugin proxy.
        assertNull(GamepadCenter.getInstance().getPluginProxy(daemon.gamepad));
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("IoT Server must be updated", text(dialog, R.id.title_tv));
        // The forced dialog keeps only its left button, and tapping it leads straight to the
        // installer.
        assertNull(button(dialog, 1));
        button(dialog, 0).performClick();

        assertInstallerOpened(await(HostSupport::nextStartedActivity));
    }

    @Test
    public void withNoNewerVersionTheForcedCheckAnswersNoUpdateAndTheConnectGoesOn() throws Exception {
        // versionCode 0 equals the installed version, so nothing is newer even at level 3.
        serve(0, 3);
        GamepadInfo pad = connect("pad-j20-none", 30000).gamepad;

        // The proxy shows up only once the check has answered no update, so the test waits for it.
        // No dialog was shown on the way.
        assertNotNull(await(() -> GamepadCenter.getInstance().getPluginProxy(pad)));
        assertFalse(GamepadCenter.getInstance().isNeedForceUpgrade());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
