/*
 * Runs one firmware upgrade on whatever thread calls run and leaves the device-specific flashing
 * step to subclasses. The run verifies the file, downloads and re-checks it when allowed,
 * optionally unzips it, announces the start, pauses one second and then calls flashFirmware. A
 * single ConditionVariable gate serves every wait, including the download wait, the pause and
 * subclass waits, and releaseWait opens it from callback threads. The class implements OtaListener
 * itself and re-posts each event as a task on a static cached pool, so the user listener is called
 * from pool threads and events may arrive on different threads.
 */
package com.zenverex.sdk.ota;

import android.content.Context;
import android.os.ConditionVariable;
import android.util.Log;

import androidx.annotation.G;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.http.HttpClient;
import com.zenverex.sdk.util.ZipUtil;
import com.zenverex.sdk.utils.Md5Util;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class OtaUpgrader implements Runnable, OtaListener {
    /**
     * Read by subclasses and callbacks for the model and path; a null value is reported by
     * doUpgrade as error 0.
     */
    OtaInfo otaInfo;
    /**
     * May be null; every notifier checks it when it runs.
     */
    protected OtaListener listener;
    protected Context context;
    /**
     * Shared by all upgrader instances; a cached pool may run queued events in parallel.
     */
    protected static final Executor executor = Executors.newCachedThreadPool();
    private String logTag = OtaUpgrader.class.getSimpleName();
    /**
     * While closed, waiting threads block; once opened, they pass until the next close.
     */
    private ConditionVariable gate = new ConditionVariable();

    public OtaUpgrader(@G Context context, OtaInfo info, OtaListener l) {
        otaInfo = info;
        listener = l;
        this.context = context;
    }

    private long copyFile(String srcFilePath, String dstFilePath) {
        return ZipUtil.unzip(srcFilePath, dstFilePath);
    }

    /**
     * In download mode the file's MD5 must equal the checksum, ignoring case, so a missing file, a
     * null checksum or an MD5 read failure (md5Str stays null) all give false. In any other mode
     * the file only has to exist.
     */
    private boolean verifyFirmware(String path) {
        int otaMode = this.otaInfo.getMode();
        boolean verified = false;
        if (otaMode == 1) {
            File firmwareFile = new File(path);
            if (firmwareFile.exists()) {
                String md5Str = null;
                try {
                    md5Str = Md5Util.md5OfFile(firmwareFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (this.otaInfo.getChecksum() != null && this.otaInfo.getChecksum().equalsIgnoreCase(md5Str)) {
                    verified = true;
                }
            }
        } else {
            verified = (new File(path)).exists();
        }

        return verified;
    }

    private boolean downloadFirmware() {
        // A one-element holder lets DownloadCallback hand back the result. It starts false, so a
        // completion without success or failure counts as a failure.
        Boolean[] resultHolder = new Boolean[]{false};
        String url = otaInfo.getUrl();
        String to = otaInfo.getFilePath();

        OtaFileUtils.deleteDirectory(to);
        // Closing before the download starts stops a gate left open by an earlier release from
        // ending the wait early. If the callback releases before awaitRelease is reached, the open
        // gate still lets the wait through.
        gate.close();
        HttpClient.getInstance().downloadFile(new DownloadCallback(this, resultHolder), url, to);
        // Blocks with no timeout until DownloadCallback reports success, failure or completion.
        awaitRelease();
        return resultHolder[0];
    }

    private String getOtaFilePath() {
        OtaInfo otaInfoT = otaInfo;
        String filePath = otaInfoT != null ? otaInfoT.getFilePath() : null;
        return filePath;
    }

    /**
     * Error codes used here: 0 for missing info or a failed unzip, 3 when a local file fails the
     * check, 1 when the download fails and 2 when a downloaded file fails the check. Each failure
     * returns before onUpgradeStart, so flashFirmware runs only after every check has passed.
     */
    private void doUpgrade() {
        if (otaInfo == null) {
            Log.w(logTag, "Failed to upgrade firmware,mOtaInfor is null");
            onUpgradeError(0);
            return;
        }

        if (!verifyFirmware(otaInfo.getFilePath())) {
            // Only download mode can recover from a failed check, by fetching the file again.
            if (otaInfo.getMode() != OtaInfo.MODE_DOWNLOAD) {
                Log.w(logTag, "Failed to upgrade firmware,firmware verification failed");
                onUpgradeError(3);
                return;
            }
            onDownloadStart();
            if (!downloadFirmware()) {
                onUpgradeError(1);
                Log.w(logTag, "Failed to upgrade firmware,firmware download failed");
                return;
            }
            onDownloadFinished();
            if (!verifyFirmware(otaInfo.getFilePath())) {
                Log.w(logTag, "Failed to upgrade firmware,firmware verification failed");
                onUpgradeError(2);
                return;
            }
        }
        String flashFile = otaInfo.getFilePath();

        if (needsUnzip()) {
            flashFile = unzipFirmware();
            if (flashFile == null) {
                onUpgradeError(0);
                Log.w(logTag, "Failed to upgrade firmware,failed to upzip firmware");
                return;
            }

        }
        onUpgradeStart();
        // The pause lasts one second unless releaseWait is called in the meantime.
        waitMillis(1000L);
        flashFirmware(flashFile);
    }

    private String unzipFirmware() {
        String filePath = otaInfo.getFilePath();
        File srcFile = new File(filePath);
        if (!srcFile.exists()) {//压缩文件缺失
            Logger.e(logTag, "Up fail:not find up file");
            return null;
        }
        Logger.i(logTag, "start unZip");


        // The extracted path is the firmware directory plus the part of the source path from its
        // last '/' up to '.zip'; for example '/x/fw.zip' contributes '/fw'. The path must contain
        // a '/' followed later by '.zip', since otherwise substring gets an index of -1 and
        // throws.
        String dstFilePath = FirmwarePaths.getFirmwareDir(context) + File.separator + filePath.substring(filePath.lastIndexOf("/"), filePath.lastIndexOf(".zip"));
        //开始解压
        if (copyFile(filePath, dstFilePath) < 0 || !new File(dstFilePath).exists()) {
            Logger.e(logTag, "Up fail:unzip failed");
            return null;
        }
        return dstFilePath;
    }


    /**
     * Returns false here, so the file goes straight to flashFirmware unless a subclass overrides
     * this.
     */
    protected boolean needsUnzip() {
        return false;
    }

    @Override
    public void onUpgradeStart() {
        executor.execute(new UpgradeStartNotifier(this));
    }

    /**
     * Closes again after passing so the next wait starts closed.
     */
    protected void awaitRelease() {
        gate.block();
        gate.close();
    }

    protected void releaseWait() {
        gate.open();
    }

    @Override
    public void run() {
        doUpgrade();
    }

    /**
     * Closing first means only a release during the wait ends it early; otherwise the thread waits
     * the full time. Nothing says which case happened, so callers check their own state
     * afterwards.
     */
    protected void waitMillis(long millis) {
        gate.close();
        gate.block(millis);
    }



    /**
     * Called on the upgrade thread with the verified and possibly extracted file path; it may
     * block using waitMillis or awaitRelease.
     */
    protected abstract void flashFirmware(String filePath);

    @Override
    public void onDeviceError(int code) {
        executor.execute(new DeviceErrorNotifier(this, code));
    }

    @Override
    public void onDownloadFinished() {
        executor.execute(new DownloadFinishedNotifier(this));
    }

    @Override
    public void onUpgradeError(int code) {
        executor.execute(new UpgradeErrorNotifier(this, code));
    }

    @Override
    public void onDownloadStart() {
        executor.execute(new DownloadStartNotifier(this));
    }

    @Override
    public void onDownloadProgress(int progress) {
        executor.execute(new DownloadProgressNotifier(this, progress));
    }
}
