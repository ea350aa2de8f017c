/*
 * Manages one app-upgrade flow per package name. checkUpgradeForPackage starts a server check,
 * downloadApkForPackage fetches the apk described by the UpgradeInfo stored for that package, and
 * installInternal hands the downloaded file to an install task, with each step running on
 * ThreadPool. Three concurrent maps keyed by package name hold the shared state: the current
 * UpgradeState, the UpgradeInfo, and a weak reference to the download Future. init must run first,
 * because most methods read context and several dereference it without a check. Listener results
 * are posted to the main looper, while the report helpers build ReportRequest objects with numeric
 * event codes and pass them to ReportExecutor. Version codes saved in SharedPreferences let a
 * later init tell whether an install started through the SDK has completed.
 */
package com.vivo.upgrade.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.upgrade.library.install.FileHelperUtils;
import com.vivo.upgrade.library.install.PathUtils;
import com.vivo.upgrade.library.util.NetworkUtil;
import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgrade.library.common.ReportExecutor;
import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.ThreadPool;
import com.vivo.upgrade.library.common.UpgradeState;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.common.config.CommonConfig;
import com.vivo.upgrade.library.data.AppUpgradeInfo;
import com.vivo.upgrade.library.data.IIdentifierInter;
import com.vivo.upgrade.library.data.Identifier;
import com.vivo.upgrade.library.data.UpgradeInfo;
import com.vivo.upgrade.library.request.DataReportRequest;
import com.vivo.upgrade.library.request.ReportRequest;
import com.vivo.upgrade.library.request.ServerEndpoint;
import com.vivo.upgrade.library.request.UpgradeCheckRequest;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public final class UpgradeManager {

    /**
     * Weak, so the singleton does not keep a caller's listener alive. It is replaced on every
     * download call, including one that joins a download already running, so only the latest
     * listener is held.
     */
    WeakReference<OnDownloadListener> downloadListenerRef;
    /**
     * Bound to the main looper, so every notify method delivers listener callbacks on the main
     * thread whatever thread produced the result.
     */
    Handler mainHandler;
    /**
     * Application context set by init. It stays null until init succeeds, which is exactly what
     * isInitialized reports.
     */
    Context context;
    public IIdentifierInter identifier;
    /**
     * Package name to the UpgradeInfo from a check. downloadApkForPackage answers code 4 when
     * there is no entry, and the report helpers fall back to -1 for level and versionCode.
     */
    Map upgradeInfoMap;
    private UpgradeObserver observer;
    /**
     * Package name to its UpgradeState. A missing entry counts as INIT. The CHECK_UPGRADING and
     * DOWNLOADING values block a second check or download for the same package.
     */
    private Map stateMap;
    /**
     * Package name to a WeakReference of the download Future, read only by
     * cancelDownloadForPackage. Once the Future has been collected, cancelling is no longer
     * possible and returns false.
     */
    private Map futureMap;

    /**
     * Private, so callers reach the single instance through getInstance. The handler is built on
     * the main looper, so it does not matter which thread first triggers construction.
     */
    private UpgradeManager() {
        observer = null;
        stateMap = new ConcurrentHashMap();
        futureMap = new ConcurrentHashMap();
        upgradeInfoMap = new ConcurrentHashMap();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public final Context getContext() {
        return context;
    }

    public static UpgradeManager getInstance() {
        return ManagerHolder.instance;
    }

    /**
     * A null context returns without effect and leaves the manager uninitialized. A repeated call
     * replaces the context and identifier and submits another UpgradeReportTask.
     */
    public final void init(Context context1, Identifier identifier1) {
        if (context1 == null) {
            Logger.info("VivoUpgradeManager", "init: param context is null,return;");
            return;
        }
        // The application context is kept rather than the one passed in, so an Activity given here
        // is not retained by the singleton.
        context = context1.getApplicationContext();
        if (identifier1 != null) {
            identifier = identifier1;
        } else {
            Logger.info("VivoUpgradeManager", "Identifier is null ");
            // A null identifier falls back to a new default Identifier, so identifier is not null
            // after a successful init.
            identifier1 = new Identifier();
            identifier = identifier1;
        }
        CommonConfig.getInstance().init(context);
        SdkConfig.initDownloadPath(context);
        SdkConfig.initAppType(false);
        // Runs tryReportUpgrade on the pool to detect and report an upgrade that finished since
        // the version codes were last saved.
        ThreadPool.submit(new UpgradeReportTask(this));
    }

    public final boolean isInitialized() {
        return context != null;
    }

    /**
     * Targets the host app's own package. Without init it only logs, so the listener is never
     * called.
     */
    public final void checkUpgrade(OnCheckUpgradeListener listener) {
        if (context == null) {
            Logger.info("VivoUpgradeManager", "checkUpgrade : mContext is null");
            return;
        } else {
            checkUpgradeForPackage(context.getPackageName(), listener);
            return;
        }
    }

    /**
     * Synchronized so that two concurrent calls cannot both pass the state test before either one
     * sets CHECK_UPGRADING. Immediate listener codes are: 1 for an empty package, 3 for no
     * network, 4 when INTERNET or ACCESS_NETWORK_STATE is not granted, 5 for a check in progress,
     * and 6 for a download in progress. A started check passes the listener on to
     * CheckUpgradeCallback.
     */
    public final synchronized void checkUpgradeForPackage(String packageName, OnCheckUpgradeListener listener) {
        Logger.info("VivoUpgradeManager", (new StringBuilder()).append("checkUpgrade, packageName: ").append(packageName).append(", listener:").append(listener).toString());
        if (TextUtils.isEmpty(packageName)) {
            notifyCheckResult(listener, 1, null);
        } else {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                notifyCheckResult(listener, 3, null);
                return;
            }
            if (!hasBasicPermissions()) {
                notifyCheckResult(listener, 4, null);
                return;
            }
            // Any other state, such as a finished or canceled one, lets a new check start.
            UpgradeState upgradeState = (UpgradeState) stateMap.get(packageName);
            if (upgradeState != null) {
                if (UpgradeState.CHECK_UPGRADING.equals(upgradeState)) {
                    // Replies 5 and 6 carry the stored UpgradeInfo converted for the caller, or
                    // null when nothing is stored yet.
                    notifyCheckResult(listener, 5, toAppUpgradeInfo((UpgradeInfo) upgradeInfoMap.get(packageName)));
                    return;
                }
                if (UpgradeState.DOWNLOADING.equals(upgradeState)) {
                    notifyCheckResult(listener, 6, toAppUpgradeInfo((UpgradeInfo) upgradeInfoMap.get(packageName)));
                    return;
                }
            }
            // The state is set before the task is submitted, so a call arriving meanwhile is
            // answered with 5.
            updateState(packageName, UpgradeState.CHECK_UPGRADING);
            UpgradeCheckRequest request = new UpgradeCheckRequest(context, packageName, ServerEndpoint.UPGRADE_CHECK, new CheckUpgradeCallback(this, packageName, listener));
            ThreadPool.submit(new CheckUpgradeTask(this, packageName, request));
            return;
        }
    }

    /**
     * Targets the host app's own package. Without init only a debug log is written and the
     * listener is not called.
     */
    public final void downloadApk(OnDownloadListener listener) {
        if (context == null) {
            Logger.debug("VivoUpgradeManager", "downloadApk : mContext is null ");
        } else {
            downloadApkForPackage(context.getPackageName(), listener);
        }
    }

    /**
     * Immediate listener codes are: 1 for an empty package, 2 for no network, 3 for missing
     * permissions, 10 when SdkConfig reports storage not usable, 4 for no stored UpgradeInfo, 5
     * for a check in progress, and 6 for a download in progress. The numbering differs from
     * checkUpgradeForPackage, where 3 means no network. The method is synchronized for the same
     * test-then-set reason.
     */
    public final synchronized void downloadApkForPackage(String packageName, OnDownloadListener listener) {
        Logger.info("VivoUpgradeManager", (new StringBuilder()).append("downloadApk, packageName: ").append(packageName).append(", listener:").append(listener).toString());
        if (TextUtils.isEmpty(packageName)) {
            notifyDownloadResult(listener, 1, null);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            notifyDownloadResult(listener, 2, null);
            return;
        }
        // The storage permission is only demanded where FileHelperUtils says it is needed; the network
        // permissions are always required.
        if (FileHelperUtils.isDownloadInExternalStorage()) {
            if (!hasBasicPermissions() || !hasStoragePermission()) {
                notifyDownloadResult(listener, 3, null);
                return;
            }
        } else if (!hasBasicPermissions()) {
            notifyDownloadResult(listener, 3, null);
            return;
        }
        if (!SdkConfig.isStorageOk()) {
            notifyDownloadResult(listener, 10, null);
            return;
        }
        UpgradeInfo apkInfo = (UpgradeInfo) upgradeInfoMap.get(packageName);
        if (apkInfo == null) {
            notifyDownloadResult(listener, 4, null);
            return;
        }
        UpgradeState upgradeState = (UpgradeState) stateMap.get(packageName);
        if (upgradeState != null) {
            if (UpgradeState.CHECK_UPGRADING.equals(upgradeState)) {
                notifyDownloadResult(listener, 5, null);
                return;
            }
            if (UpgradeState.DOWNLOADING.equals(upgradeState)) {
                // A caller joining a running download gets code 6 but still becomes the listener
                // held in downloadListenerRef.
                notifyDownloadResult(listener, 6, null);
                downloadListenerRef = new WeakReference<>(listener);
                return;
            }
        }
        // DOWNLOADING is set before submission, so overlapping calls are answered with 6.
        updateState(packageName, UpgradeState.DOWNLOADING);
        downloadListenerRef = new WeakReference<>(listener);
        DownloadCallback callback = new DownloadCallback(this, packageName, apkInfo);
        Future future = ThreadPool.submit(new DownloadTask(this, apkInfo, packageName, callback, listener));
        // The Future is stored weakly under the package name so that cancelDownloadForPackage can
        // interrupt it.
        futureMap.put(packageName, new WeakReference(future));
        // Event 11 is sent after the download task has been submitted; report drops it when
        // reporting is disabled.
        report(context, packageName, apkInfo.level, 11, apkInfo.versionCode);
    }

    /**
     * Dereferences context directly, so init must have run.
     */
    public final boolean cancelDownload() {
        return cancelDownloadForPackage(context.getPackageName());
    }

    /**
     * Returns false when no download was recorded, when its Future was collected, or when
     * Future.cancel fails because the task already completed or was cancelled. Only a successful
     * cancel sets DOWNLOAD_CANCELED and reports event 12. The futureMap entry is left in place.
     */
    public final boolean cancelDownloadForPackage(String packageName) {
        WeakReference weakReference = (WeakReference) futureMap.get(packageName);
        if (weakReference == null || weakReference.get() == null) {
            return false;
        }
        // cancel(true) interrupts the download thread if it is running; the download stops only if
        // that task responds to interruption.
        boolean isCancelled = ((Future) weakReference.get()).cancel(true);
        if (isCancelled) {
            updateState(packageName, UpgradeState.DOWNLOAD_CANCELED);
            UpgradeInfo apkInfo = (UpgradeInfo) upgradeInfoMap.get(packageName);
            if (apkInfo != null) {
                report(context, packageName, apkInfo.level, 12, apkInfo.versionCode);
            }
        }
        return isCancelled;
    }

    /**
     * The five entry points below all pass straight to installInternal. The own-package ones
     * dereference context directly and need init. installRecommended and installWithPackageCheck
     * differ only in code 2 versus 1.
     */
    public final void installRecommended(OnInstallListener listener) {
        installInternal(context.getPackageName(), listener, 2, true);
    }

    public final void installWithPackageCheck(OnInstallListener listener) {
        installInternal(context.getPackageName(), listener, 1, true);
    }

    public final void installPackageWithoutCheck(String packageName, OnInstallListener listener) {
        installInternal(packageName, listener, 1, false);
    }

    public final void installSilently(OnInstallListener listener) {
        installInternal(context.getPackageName(), listener, 0, true);
    }

    public final void installPackageSilently(String packageName, OnInstallListener listener) {
        installInternal(packageName, listener, 0, false);
    }

    /**
     * installCode is passed through to InstallTask and reporting. The public callers pass 0
     * (silent), 1 or 2. verifyPackage asks for a check that the apk's package matches this app, and the
     * public methods that take an explicit package name pass false.
     */
    private void installInternal(String packageName, OnInstallListener listener, int installCode, boolean verifyPackage) {
        Logger.info("VivoUpgradeManager", (new StringBuilder()).append("install package name: ").append(packageName).append(", installCode: ").append(installCode).append(", verifyPackage: ").append(verifyPackage).toString());
        // An empty package name or a missing init fails at once, delivering false to the listener.
        if (TextUtils.isEmpty(packageName) || context == null) {
            notifyInstallResult(listener, packageName, false);
            return;
        }
        UpgradeInfo apkInfo = (UpgradeInfo) upgradeInfoMap.get(packageName);
        // Abroad, a silent install is refused unless the stored UpgradeInfo has allowSiUpdate set
        // to 1. When no UpgradeInfo is stored, this test does not apply.
        if (PathUtils.isOverseaRegion() && apkInfo != null && installCode == 0 && 1 != apkInfo.allowSiUpdate) {
            Logger.info("VivoUpgradeManager", "oversea not allowed installSilent ,return");
            notifyInstallResult(listener, packageName, false);
            return;
        }
        String apkPath = PathUtils.getDownloadApkPath(context, packageName);
        if (verifyPackage && !PathUtils.isSamePackageApk(context, apkPath)) {
            Logger.error("VivoUpgradeManager", (new StringBuilder()).append(apkPath).append(" 's package  not consistent with current app ").append(context.getPackageName()).toString());
            notifyInstallResult(listener, packageName, false);
            return;
        }
        // Reports need UpgradeInfo. Without it nothing is reported, but the install task still
        // runs with a null info.
        if (apkInfo != null) {
            if (installCode == 0) {
                Logger.info("VivoUpgradeManager", "report");
                // The silent path sends a DataReportRequest that includes allowSiUpdate and guards
                // it here with isReportEnabled. Other codes send event 134 through report, which
                // performs the same check itself.
                if (isReportEnabled()) {
                    DataReportRequest reportRequest = new DataReportRequest(context, packageName, ServerEndpoint.USER_OPERATION_LOG, apkInfo.level, apkInfo.versionCode, apkInfo.allowSiUpdate);
                    ReportExecutor.execute(new BuriedReportTask(reportRequest));
                }
            } else {
                report(context, packageName, apkInfo.level, 134, apkInfo.versionCode);
            }
        }
        // The listener goes to InstallTask, so the install outcome is delivered from there rather
        // than from this method.
        ThreadPool.submit(new InstallTask(this, apkInfo, apkPath, listener, packageName, installCode));
    }

    /**
     * The previous state is read only for the log, and a package with no entry is logged as INIT.
     * The check and download callers run this inside their synchronized bodies;
     * cancelDownloadForPackage does not.
     */
    void updateState(String packageName, UpgradeState upgradeState) {
        UpgradeState oldState = (UpgradeState) stateMap.get(packageName);
        if (oldState == null) {
            oldState = UpgradeState.INIT;
        }
        Logger.info("VivoUpgradeManager", "update state from", oldState.name(), "to", upgradeState.name());
        stateMap.put(packageName, upgradeState);
    }

    /**
     * A checkPermission result of 0 is PackageManager.PERMISSION_GRANTED. Any exception counts as
     * not granted.
     */
    private boolean hasStoragePermission() {
        try {
            return context.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName()) == 0;
        } catch (Exception e) {
            Logger.error("VivoUpgradeManager", "check storage permission failed.");
            return false;
        }
    }

    /**
     * Both permissions must be granted. A null context throws inside the try block and therefore
     * yields false.
     */
    private boolean hasBasicPermissions() {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.checkPermission("android.permission.INTERNET", context.getPackageName()) == 0 && packageManager.checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) == 0;
        } catch (Exception e) {
            Logger.error("VivoUpgradeManager", "check basic permission failed.");
            return false;
        }

    }

    /**
     * Copies the server-side fields into the public AppUpgradeInfo given to listeners. A null
     * input gives a null output, which is what replies 5 and 6 pass when nothing is stored.
     */
    static AppUpgradeInfo toAppUpgradeInfo(UpgradeInfo apkInfo) {
        if (apkInfo == null) {
            return null;
        }
        AppUpgradeInfo appUpgradeInfo = new AppUpgradeInfo();
        appUpgradeInfo.setLevel(apkInfo.level);
        appUpgradeInfo.setAllowSiUpdate(apkInfo.allowSiUpdate);
        appUpgradeInfo.setPackageName(apkInfo.pkgName);
        appUpgradeInfo.setNewVerCode(apkInfo.versionCode);
        appUpgradeInfo.setNewVerName(apkInfo.versionName);
        appUpgradeInfo.setApkSize(apkInfo.apkSize);
        appUpgradeInfo.setUpdateContent(apkInfo.notifyContent);
        appUpgradeInfo.setProtocolCode(apkInfo.protocolCode);
        appUpgradeInfo.setProtocolContent(apkInfo.protocolContent);
        appUpgradeInfo.setProtocolTitle(apkInfo.protocolTitle);
        appUpgradeInfo.setProtocolUrl(apkInfo.protocolUrl);
        return appUpgradeInfo;
    }

    /**
     * Every result is logged, but it is posted only for a non-null listener, so a null listener
     * simply drops it.
     */
    void notifyCheckResult(OnCheckUpgradeListener listener, int code, AppUpgradeInfo appUpgradeInfo) {
        Logger.warn("VivoUpgradeManager", (new StringBuilder()).append("check upgrade result: ").append(code).toString());
        if (listener == null) {
            return;
        } else {
            mainHandler.post(new CheckUpgradeNotifier(this, listener, code, appUpgradeInfo));
            return;
        }
    }

    /**
     * filePath is null for every early failure in downloadApkForPackage.
     */
    void notifyDownloadResult(OnDownloadListener listener, int code, String filePath) {
        Logger.warn("VivoUpgradeManager", (new StringBuilder()).append("download result, code: ").append(code).append(", filePath:").append(filePath).toString());
        if (listener == null) {
            return;
        } else {
            mainHandler.post(new ApkDownloadNotifier(this, listener, code, filePath));
            return;
        }
    }

    /**
     * Unlike the other notifiers, this one writes no log.
     */
    void notifyInstallResult(OnInstallListener listener, String packageName, boolean result) {
        if (listener == null) {
            return;
        } else {
            mainHandler.post(new InstallResultNotifier(this, listener, packageName, result));
            return;
        }
    }

    /**
     * The && binds tighter than ||, so reporting is off when the app is abroad without
     * sIsReportBuried, or on any restricted ROM. For example, a domestic restricted ROM returns
     * false even though the log mentions oversea.
     */
    private static boolean isReportEnabled() {
        if (PathUtils.isOverseaRegion() && !SdkConfig.sIsReportBuried || PathUtils.isRestrictedRom()) {
            Logger.info("VivoUpgradeManager", "it's overSea environment and close report");
            return false;
        }
        return true;
    }

    /**
     * A plain event report with no SDK-install marker and origin 0.
     */
    public static void report(Context context, String packageName, int level, int code, int versionCode) {
        reportWithExtras(context, packageName, level, code, versionCode, false, 0);
    }

    /**
     * Code 116 is only sent abroad. installedBySdk marks an install that completed through the SDK and sets
     * the WLAN-upgrade field to "0".
     */
    public static void reportWithExtras(Context context, String packageName, int level, int code, int versionCode, boolean installedBySdk, int origin) {
        Logger.info("VivoUpgradeManager", "report");
        if (!isReportEnabled())
            return;
        if (code == 116 && !PathUtils.isOverseaRegion()) {
            return;
        }
        ReportRequest reportRequest = ReportRequest.create(context, packageName, ServerEndpoint.USER_OPERATION_LOG, level, code, versionCode, origin);
        if (installedBySdk) {
            Logger.info("VivoUpgradeManager", "install success from SDK ,do report");
            reportRequest.setWlanUpgrade("0");
        }
        ReportExecutor.execute(new BuriedEventTask(reportRequest));
    }

    /**
     * Sends event 138. Level and versionCode fall back to -1 when no UpgradeInfo is stored, as in
     * the error reports below.
     */
    public final void reportUpgradeRequest(Context context, String packageName) {
        if (!isReportEnabled()) {
            return;
        }
        UpgradeInfo apkInfo = (UpgradeInfo) upgradeInfoMap.get(packageName);
        ReportRequest reportRequest = ReportRequest.create(context, packageName, ServerEndpoint.USER_OPERATION_LOG, apkInfo != null ? apkInfo.level : -1, 138, apkInfo != null ? apkInfo.versionCode : -1, 0);
        ReportExecutor.execute(new StartRequestReportTask(this, reportRequest));
    }

    /**
     * Event 105 carries the failure type, reason and request URL. Without network the task is
     * enqueued on ReportExecutor instead of being executed.
     */
    public final void reportUpgradeError(Context context, String packageName, String failedType, String reason, String requestUrl) {
        if (!isReportEnabled()) {
            return;
        }
        UpgradeInfo apkInfo = (UpgradeInfo) upgradeInfoMap.get(packageName);
        ReportRequest reportRequest = ReportRequest.create(context, packageName, ServerEndpoint.USER_OPERATION_LOG, apkInfo != null ? apkInfo.level : -1, 105, apkInfo != null ? apkInfo.versionCode : -1, 0).setFailedType(failedType).setReason(reason).setRequestUrl(requestUrl);
        InstallReportTask reportTask = new InstallReportTask(this, reportRequest);
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ReportExecutor.enqueue(reportTask);
            return;
        } else {
            ReportExecutor.execute(reportTask);
            return;
        }
    }

    /**
     * Event 106 follows the same flow as reportUpgradeError but carries the download URL.
     */
    public final void reportDownloadError(Context context, String packageName, String failedType, String reason, String downloadUrl) {
        if (!isReportEnabled()) {
            return;
        }
        UpgradeInfo apkInfo = (UpgradeInfo) upgradeInfoMap.get(packageName);
        ReportRequest reportRequest = ReportRequest.create(context, packageName, ServerEndpoint.USER_OPERATION_LOG, apkInfo != null ? apkInfo.level : -1, 106, apkInfo != null ? apkInfo.versionCode : -1, 0).setFailedType(failedType).setReason(reason).setDownloadUrl(downloadUrl);
        ErrorReportTask reportTask = new ErrorReportTask(this, reportRequest);
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ReportExecutor.enqueue(reportTask);
            return;
        } else {
            ReportExecutor.execute(reportTask);
            return;
        }
    }

    /**
     * Event 107 is always executed directly, whatever the network state, unlike the two reports
     * above.
     */
    public final void reportInstallError(Context context, String packageName, String failedType, String reason) {
        if (!isReportEnabled()) {
            return;
        }
        UpgradeInfo apkInfo = (UpgradeInfo) upgradeInfoMap.get(packageName);
        ReportRequest reportRequest = ReportRequest.create(context, packageName, ServerEndpoint.USER_OPERATION_LOG, apkInfo != null ? apkInfo.level : -1, 107, apkInfo != null ? apkInfo.versionCode : -1, 0).setFailedType(failedType).setReason(reason);
        ReportExecutor.execute(new ReportRunnable(this, reportRequest));
    }

    public final UpgradeObserver getCallback() {
        return observer;
    }

    public final void setCallback(UpgradeObserver upgradeObserver) {
        observer = upgradeObserver;
    }

    /**
     * Acts only for the host app's own package. A stored current version of -1 means nothing has
     * been recorded yet. When the installed versionCode exceeds the stored one, event 14 is sent
     * only if a version was stored and the installed one equals the stored target. For example,
     * with stored 5 and target 7, installed 7 reports and installed 6 does not. Either way, the
     * apk copies are deleted, the new version is saved and the install error counter is reset.
     */
    void tryReportUpgrade(String packageName) {
        if (context == null) {
            Logger.error("VivoUpgradeManager", "tryReportUpgrade error. mContext is null !");
            return;
        }
        if (context.getPackageName().equals(packageName)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("vivo_upgrade_prefs", 0);
            String curVerSpKey = (new StringBuilder()).append("vivo_upgrade_version_code_").append(packageName).toString();
            String targetVerSpKey = (new StringBuilder()).append("vivo_upgrade_target_version_code_").append(packageName).toString();
            int curVersion = sharedPreferences.getInt(curVerSpKey, -1);
            int targetVersion = sharedPreferences.getInt(targetVerSpKey, -1);
            try {
                // If the package lookup fails, control lands in the catch block and nothing is
                // changed.
                int curVersionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
                Logger.info("VivoUpgradeManager", (new StringBuilder()).append("curVersionCode:").append(curVersionCode).append(",lastVersionCode:").append(curVersion).append(",targetVersionCode:").append(targetVersion).toString());
                // An equal or lower installed version skips everything, so after the new version
                // is saved, later launches do nothing.
                if (curVersion < curVersionCode) {
                    if (curVersion != -1 && curVersionCode == targetVersion) {
                        Logger.info("VivoUpgradeManager", "install success from SDK, report ORIGIN_CODE_UPDATE_SUCCESS");
                        reportWithExtras(context, packageName, -1, 14, curVersionCode, true, 0);
                    } else {
                        Logger.info("VivoUpgradeManager", "do not report ORIGIN_CODE_UPDATE_SUCCESS");
                    }
                    // Three possible apk locations are cleared: the path PathUtils returns, the
                    // internal Download/upgrade folder, and the external storage Download/upgrade
                    // folder.
                    FileHelperUtils.deleteFileIfExists(PathUtils.getDownloadApkPath(context, packageName));
                    if (context != null) {
                        String internalPath = (new StringBuilder()).append(context.getFilesDir()).append("/Download/upgrade/").append(packageName).append(".apk").toString();
                        FileHelperUtils.deleteFileIfExists(internalPath);
                    }
                    String externalPath = (new StringBuilder()).append(Environment.getExternalStorageDirectory().getPath()).append("/Download/upgrade/").append(packageName).append(".apk").toString();
                    FileHelperUtils.deleteFileIfExists(externalPath);
                    Logger.debug("VivoUpgradeManager", "sp save curVersion");
                    sharedPreferences.edit().putInt(curVerSpKey, curVersionCode).apply();
                    sharedPreferences.edit().putInt("vivo_upgrade_install_error_times", 0).apply();
                }
                return;
            } catch (Exception e) {
                Logger.error("VivoUpgradeManager", (new StringBuilder()).append("tryReportUpgrade error. ").append(e.getMessage()).toString());
            }
        }
    }

    // Returns 0 when the apk was deleted, 2 when the install error limit is reached, 1 otherwise.
    int deleteErrorApk(String packageName) {
        if (context == null) {
            Logger.debug("VivoUpgradeManager", "deleteErrorApk : mContext is null ");
            return 1;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("vivo_upgrade_prefs", 0);
        // A failure counts only after an install tap was recorded. The counter is read before it
        // is incremented, so the apk is deleted for stored counts 0, 1 and 2. On the fourth
        // failure the method returns 2, still increments the counter, and leaves the tap flag set.
        if (sharedPreferences.getBoolean("vivo_upgrade_have_click_installed", false)) {
            int errorTimes = sharedPreferences.getInt("vivo_upgrade_install_error_times", 0);
            sharedPreferences.edit().putInt("vivo_upgrade_install_error_times", errorTimes + 1).apply();
            if (errorTimes >= 0 && errorTimes < 3) {
                FileHelperUtils.deleteFileIfExists(PathUtils.getDownloadApkPath(context, packageName));
                Logger.info("VivoUpgradeManager", "error apk delete success");
                sharedPreferences.edit().putBoolean("vivo_upgrade_have_click_installed", false).apply();
                return 0;
            }
            return 2;
        }
        // With no recorded install tap, the flag is simply cleared.
        sharedPreferences.edit().putBoolean("vivo_upgrade_have_click_installed", false).apply();
        return 1;
    }

    /**
     * Every progress value is logged, then posted to the main thread when a listener is given.
     */
    void notifyDownloadProgress(OnDownloadListener listener, float progress) {
        Logger.warn("VivoUpgradeManager", (new StringBuilder()).append("download progress: ").append(progress).toString());
        if (listener != null) {
            mainHandler.post(new ProgressNotifier(this, listener, progress));
        }
    }

    /**
     * Saves the given version as current and, when UpgradeInfo is stored, the server's versionCode
     * as target; tryReportUpgrade later compares both with the installed version. Needs init,
     * because context is used directly.
     */
    void saveVersionCode(String packageName, int versionCode) {
        UpgradeInfo apkInfo = (UpgradeInfo) upgradeInfoMap.get(packageName);
        SharedPreferences sharedPreferences = context.getSharedPreferences("vivo_upgrade_prefs", 0);
        String curVerSpKey = (new StringBuilder()).append("vivo_upgrade_version_code_").append(packageName).toString();
        String targetVerSpKey = (new StringBuilder()).append("vivo_upgrade_target_version_code_").append(packageName).toString();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(curVerSpKey, versionCode);
        if (apkInfo != null) {
            editor.putInt(targetVerSpKey, apkInfo.versionCode);
        }
        editor.apply();
    }

    public interface UpgradeObserver {
    }

    /**
     * The instance is created when getInstance first loads ManagerHolder, and JVM class
     * initialization runs that only once across threads.
     */
    static final class ManagerHolder {

        static final UpgradeManager instance = new UpgradeManager();
    }
}
