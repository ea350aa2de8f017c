/*
 * Drives UpgradeManager past the update check against a local server serving a copy of the app's
 * built apk. Each test calls serve to start the server and set the host property, then calls
 * checkUpgrade. It then waits for the dialog, taps its buttons and waits for the intent that opens
 * the installer. waitFor is how the tests see work posted from other threads, since it idles the
 * main looper between sleeps. assertInstallerOpened is public and static because
 * UpgradeTriggerTest checks its installer intent with it too.
 */
package com.vivo.upgrade.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.vivo.funtouch.sdk.util.SpHelper;
import com.vivo.funtouch.sdk.widget.VivoMarkupView;
import com.vivo.upgrade.library.download.DownloadTask;
import com.vivo.upgrade.library.install.PathUtils;
import com.vivo.upgrade.server.UpgradeServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * The self-upgrade's screens past the check (its paths from a gamepad's connect are in
 * UpgradeTriggerTest): a download that fails its digest check, a cancelled download taken up
 * again, an apk already downloaded; against the upgrade server's stand-in holding a copy of this
 * app's own apk.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy of the built resources package that the server serves. The digest test appends a byte
     * to it after the check has announced it.
     */
    private final File apk = new File(app.getCacheDir(), "served.apk");
    private UpgradeServer server;

    @Before
    public void setUp() throws Exception {
        // The last automatic check time is reset to 0, so each test's checkUpgrade starts as if
        // none had been recorded.
        SpHelper.putLong(app, "last_auto_check_time", 0L);
        // each test has its own data folder, which a process never changes: the file provider's
        // cached roots would point at the first test's
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a static field reached by reflection. Passing null as the receiver reads its
        // static value.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The files folder gets StatFs numbers, so a free-space query on it finds room.
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 50_000, 50_000);
        // With no REPLACE_EXISTING option, the copy throws if served.apk is already there.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The installed version is 0; the server holds versionCode with the given level. */
    private UpgradeManager serve(int versionCode, int level) throws Exception {
        server = new UpgradeServer(app.getPackageName(), versionCode, "2.0", level, "<p>Faster pairing</p>", apk);
        ShadowSystemProperties.override("persist.upgrade.host", server.url());
        return new UpgradeManager(app);
    }

    /**
     * Polls up to 500 rounds, idling the main looper and sleeping 20 ms in each, so about 10 s at
     * most. The final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Idling runs work that other threads posted to the main thread, such as showing the
            // dialog or starting the installer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Dialog waitForDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Read again after the wait, since waitFor returns nothing.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Intent waitForInstaller() throws InterruptedException {
        // peek leaves the intent queued. getNextStartedActivity then removes it, so a later call
        // sees only a newer one.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    public static void assertInstallerOpened(Intent intent) {
        // The installer is opened with ACTION_VIEW on the apk MIME type, through the app's upgrade
        // file provider authority. The read-grant flag lets the installer open that content URI.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("com.vivo.iotserver.upgrade.fileprovider", intent.getData().getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void apkThatFailsTheDigestCheckIsNotInstalled() throws Exception {
        serve(5, 1).checkUpgrade();
        Dialog dialog = waitForDialog();
        // the apk changes on the server after it announced its digest
        Files.write(apk.toPath(), new byte[]{1}, StandardOpenOption.APPEND);

        ((VivoMarkupView) dialog.findViewById(R.id.markup_view)).getRightButton().performClick();

        // After the digest mismatch, the error text becomes visible and the right button turns
        // into a retry.
        waitFor(() -> dialog.findViewById(R.id.download_err_tv).getVisibility() == View.VISIBLE);
        assertEquals("Download again", ((VivoMarkupView) dialog.findViewById(R.id.markup_view)).getRightButton().getText().toString());
        // A download that failed its digest check must start no installer.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The file that failed its check is not left at the download path.
        assertFalse(new File(PathUtils.getDownloadApkPath(app, app.getPackageName())).exists());
    }

    @Test
    public void aCancelledDownloadResumesFromItsPartialFile() throws Exception {
        serve(5, 1).checkUpgrade();
        Dialog dialog = waitForDialog();
        // a download cancelled at a fifth of the apk left its first bytes in the SDK's temp file
        File partial = ReflectionHelpers.callStaticMethod(DownloadTask.class, "getTempFile",
                from(Context.class, app), from(String.class, server.url() + "/apk/" + app.getPackageName() + ".apk"));
        partial.getParentFile().mkdirs();
        // Writes the first length/5 bytes of the apk. A 10000-byte apk would leave 2000 bytes, so
        // progress starts near 0.2.
        Files.write(partial.toPath(), Arrays.copyOf(Files.readAllBytes(apk.toPath()), (int) apk.length() / 5));
        // Filled by the second caller's callback. The test checks its smallest value once the
        // installer opened.
        List<Float> progress = new ArrayList<>();

        ((VivoMarkupView) dialog.findViewById(R.id.markup_view)).getRightButton().performClick();
        // a second caller joins the download the tap started and gets each step of its progress
        UpgradeHelper.downloadApk(new UpgradeHelper.DownloadCallback() {
            public void onProgress(float p) {
                progress.add(p);
            }

            public void onDownloadResult(int result, String path) {
            }
        });

        // installed only when the whole file passed its digest check; the bar never fell below a fifth
        assertInstallerOpened(waitForInstaller());
        // A smallest value within 0.01 of 0.2 shows the download resumed from the partial file and
        // never reported less.
        assertEquals(0.2f, Collections.min(progress), 0.01f);
    }

    @Test
    public void apkAlreadyDownloadedIsOfferedForInstall() throws Exception {
        // the app ran before, so its start doesn't clear old downloads
        app.getSharedPreferences("vivo_upgrade_prefs", 0).edit().putInt("vivo_upgrade_version_code_" + app.getPackageName(), 0).commit();
        UpgradeManager manager = serve(5, 1);
        File downloaded = new File(PathUtils.getDownloadApkPath(app, app.getPackageName()));
        downloaded.getParentFile().mkdirs();
        // The whole served apk is placed at the download path, so the check finds the update
        // already downloaded.
        Files.copy(apk.toPath(), downloaded.toPath());
        manager.checkUpgrade();

        Dialog dialog = waitForDialog();
        // With the apk present, the dialog offers install, and its left button starts it.
        assertEquals("IoT Server update is ready", text(dialog, R.id.title_tv));
        ((VivoMarkupView) dialog.findViewById(R.id.markup_view)).getLeftButton().performClick();

        assertInstallerOpened(waitForInstaller());
    }

    @Test
    public void aDownloadMovedToTheBackgroundIsInstalledOnce() throws Exception {
        serve(5, 1).checkUpgrade();
        VivoMarkupView buttons = waitForDialog().findViewById(R.id.markup_view);

        buttons.getRightButton().performClick();
        // the same button now moves the running download to the background
        buttons.getRightButton().performClick();

        assertInstallerOpened(waitForInstaller());
        // Idling again runs any queued work, so a second installer start would now be queued and
        // caught by the next line.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
