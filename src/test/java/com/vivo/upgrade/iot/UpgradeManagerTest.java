package com.vivo.upgrade.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.vivo.funtouch.sdk.util.SpHelper;
import com.vivo.funtouch.sdk.widget.VivoMarkupView;
import com.vivo.upgrade.library.install.DigestUtil;
import com.vivo.upgrade.library.install.PathUtils;
import com.vivo.upgrade.server.UpgradeServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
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

/**
 * The self-upgrade from the host's upgrade screens: check, dialog, download, install, against the
 * upgrade server's stand-in holding a copy of this app's own apk.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File apk = new File(app.getCacheDir(), "served.apk");
    private UpgradeServer server;

    @Before
    public void setUp() throws Exception {
        SpHelper.putLong(app, "last_auto_check_time", 0L);
        // each test has its own data folder, which a process never changes: the file provider's
        // cached roots would point at the first test's
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 50_000, 50_000);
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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Dialog waitForDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Intent waitForInstaller() throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertInstallerOpened(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("com.vivo.iotserver.upgrade.fileprovider", intent.getData().getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void checkWithUpdateShowsTheUpdateDialog() throws Exception {
        serve(5, 1).checkUpgrade();

        Dialog dialog = waitForDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals("IoT Server has a new version", text(dialog, R.id.title_tv));
        assertEquals("Version 2.0, " + Formatter.formatFileSize(app, apk.length()), text(dialog, R.id.sub_title));
        assertEquals("Faster pairing", text(dialog, R.id.content_tv).trim());
        VivoMarkupView buttons = dialog.findViewById(R.id.markup_view);
        assertEquals("Ignore", buttons.getLeftButton().getText().toString());
        assertEquals("Update now", buttons.getRightButton().getText().toString());
    }

    @Test
    public void updateNowDownloadsWithProgressVerifiesAndOpensTheInstaller() throws Exception {
        serve(5, 1).checkUpgrade();
        Dialog dialog = waitForDialog();

        ((VivoMarkupView) dialog.findViewById(R.id.markup_view)).getRightButton().performClick();

        assertInstallerOpened(waitForInstaller());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressbar)).getProgress());
        assertEquals("100.00%", text(dialog, R.id.progress_tv));
        assertFalse(dialog.isShowing());
        String downloaded = PathUtils.getDownloadApkPath(app, app.getPackageName());
        assertEquals(DigestUtil.digestFile(apk.getPath()), DigestUtil.digestFile(downloaded));
        // the download report carries the level and the new version, each in its own field
        waitFor(() -> server.reports.stream().anyMatch(r -> "13".equals(r.get("origin"))));
        List<String> report = new ArrayList<>();
        server.reports.stream().filter(r -> "13".equals(r.get("origin")))
                .forEach(r -> report.add(r.get("level") + "/" + r.get("targetVerCode")));
        assertEquals(List.of("1/5"), report);
    }

    @Test
    public void noNewerVersionAnswersNoUpdate() throws Exception {
        List<Boolean> results = new ArrayList<>();
        serve(0, 3).forceUpgrade(results::add);

        waitFor(() -> !results.isEmpty());
        assertEquals(List.of(false), results);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpgradeShowsAnUncancellableDialogAndInstalls() throws Exception {
        List<Boolean> results = new ArrayList<>();
        serve(5, 3).forceUpgrade(results::add);

        Dialog dialog = waitForDialog();
        assertEquals(List.of(true), results);
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("IoT Server must be updated", text(dialog, R.id.title_tv));
        VivoMarkupView buttons = dialog.findViewById(R.id.markup_view);
        assertNull(buttons.getRightButton());
        buttons.getLeftButton().performClick();

        assertInstallerOpened(waitForInstaller());
    }

    @Test
    public void apkThatFailsTheDigestCheckIsNotInstalled() throws Exception {
        serve(5, 1).checkUpgrade();
        Dialog dialog = waitForDialog();
        // the apk changes on the server after it announced its digest
        Files.write(apk.toPath(), new byte[]{1}, StandardOpenOption.APPEND);

        ((VivoMarkupView) dialog.findViewById(R.id.markup_view)).getRightButton().performClick();

        waitFor(() -> dialog.findViewById(R.id.download_err_tv).getVisibility() == View.VISIBLE);
        assertEquals("Download again", ((VivoMarkupView) dialog.findViewById(R.id.markup_view)).getRightButton().getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new File(PathUtils.getDownloadApkPath(app, app.getPackageName())).exists());
    }

    @Test
    public void apkAlreadyDownloadedIsOfferedForInstall() throws Exception {
        // the app ran before, so its start doesn't clear old downloads
        app.getSharedPreferences("vivo_upgrade_prefs", 0).edit().putInt("vivo_upgrade_version_code_" + app.getPackageName(), 0).commit();
        UpgradeManager manager = serve(5, 1);
        File downloaded = new File(PathUtils.getDownloadApkPath(app, app.getPackageName()));
        downloaded.getParentFile().mkdirs();
        Files.copy(apk.toPath(), downloaded.toPath());
        manager.checkUpgrade();

        Dialog dialog = waitForDialog();
        assertEquals("IoT Server update is ready", text(dialog, R.id.title_tv));
        ((VivoMarkupView) dialog.findViewById(R.id.markup_view)).getLeftButton().performClick();

        assertInstallerOpened(waitForInstaller());
    }
}
