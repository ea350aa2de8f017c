/*
 * Static wrapper around VivoUpgradeClient that initialises the client, checks for a new version,
 * downloads the package and installs it, plus a three-day throttle stored through SpHelper. Check
 * results are reduced to two callbacks: success with complete version data, or other with a level
 * and a result code. All downloads share one static listener. A caller asking while a download
 * runs is attached to it instead of starting another, and the listener is cleared when the result
 * arrives.
 */
package com.vivo.upgrade.iot;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import app.log.LogUtils;

import com.vivo.funtouch.sdk.util.SpHelper;
import com.vivo.upgrade.library.VivoUpgradeClient;
import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgrade.library.data.AppUpgradeInfo;

import java.util.ArrayList;

public class UpgradeHelper {
    private static ApkDownloadListener downloadListener = null;

    public static void init(Context context){
        // Prefers the application context for the client and falls back to the given context when
        // that is null.
        Context temp = context.getApplicationContext();
        VivoUpgradeClient.init(temp != null ? temp : context);
    }

    /**
     * Due when no time was ever recorded (the default 0) or when more than three days, 259,200,000
     * ms, have passed since the last record; that constant fits in an int.
     */
    public static boolean isAutoCheckDue(Context context){
        long lastTime = SpHelper.getLong(context, "last_auto_check_time", 0L);
        long diff = System.currentTimeMillis() - lastTime;
        return lastTime == 0 || diff > (3 * 24 * 3600 * 1000);
    }

    public static void recordAutoCheckTime(Context context) {
        SpHelper.putLong(context, "last_auto_check_time", System.currentTimeMillis());
    }

    public static void checkUpgrade(Context context, CheckCallback callback) {
        VivoUpgradeClient.checkUpgrade(new OnCheckUpgradeListener() {
            @Override
            public void onCheckUpgrade(int code, AppUpgradeInfo appUpgradeInfo) {
                if(callback == null){
                    return;
                }
                // Code 0 with a non-empty version name and notes gives success, and code 0 with
                // either one missing gives other with code 3. Any other code passes through with
                // the reported level. A null info or context gives other with level 1 and the raw
                // code.
                if(appUpgradeInfo != null && context != null) {
                    if(code == 0) {
                        String verName = appUpgradeInfo.getNewVerName();
                        String content = appUpgradeInfo.getUpdateContent();
                        String fileSize = Formatter.formatFileSize(context, appUpgradeInfo.getApkSize());
                        if(!TextUtils.isEmpty(verName) && !TextUtils.isEmpty(content)){
                            callback.onCheckSuccess(appUpgradeInfo.getLevel(), verName, content, fileSize);
                        }else{
                            // 版本信息不完整
                            callback.onCheckOther(appUpgradeInfo.getLevel(), 3);
                        }
                    }else{
                        callback.onCheckOther(appUpgradeInfo.getLevel(), code);
                    }
                }else{
                    callback.onCheckOther(1, code);
                }
            }
        });
    }

    public static void downloadApk(DownloadCallback callback) {
        // A running download already has a listener, so the new callback just joins it and gets
        // the same progress and result.
        if(downloadListener != null){
            downloadListener.addCallback(callback);
        }else {
            downloadListener = new ApkDownloadListener();
            downloadListener.addCallback(callback);
            VivoUpgradeClient.downloadApk(downloadListener);
            LogUtils.info("IotServer-UpgradeHelper", "[downloadApk]");
        }
    }

    public static void cancelDownload(Context context) {
        VivoUpgradeClient.cancelDownload(context.getPackageName());
    }

    public static void installApk() {
        VivoUpgradeClient.installApk(new OnInstallListener() {
            @Override
            public void onInstall(String filePath, boolean installResult) {
            }
        });
    }

    private static class ApkDownloadListener implements OnDownloadListener {
        private ArrayList<DownloadCallback> callbacks = new ArrayList<>();

        public void addCallback(DownloadCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void onApkDownload(int result, String path) {
            // Every callback gets the result before the shared listener is cleared, so the next
            // downloadApk call starts a fresh download.
            for (DownloadCallback callback : callbacks) {
                callback.onDownloadResult(result, path);
            }
            downloadListener = null;
            LogUtils.info("IotServer-UpgradeHelper", "[downloadApk] finish");
        }

        @Override
        public void onProgress(float progress) {
            for (DownloadCallback callback : callbacks) {
                callback.onProgress(progress);
            }
        }
    }

    public interface CheckCallback {
        void onCheckSuccess(int level, String verName, String content, String fileSize);
        void onCheckOther(int level, int result);
    }

    public interface DownloadCallback{
        void onProgress(float progress);
        void onDownloadResult(int result, String filePath);
    }
}
