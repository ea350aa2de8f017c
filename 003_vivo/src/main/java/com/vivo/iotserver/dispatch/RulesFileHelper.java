/*
 * Works out which rules file to use and reports it through RulesLoadCallback. After checking
 * storage, a HeavyWorker task reads the stored record into cachedRules. A verified file younger
 * than ten hours is returned directly; otherwise the remote file info is queried into
 * pendingRules. An unchanged version refreshes the cached timestamp, while a different version or
 * missing local copy leads to a download that saves pendingRules. Failure codes are -1 for
 * unmounted storage, 3 for low space, 1 for no network or a failed query, and 2 for a failed
 * download.
 */
package com.vivo.iotserver.dispatch;

import android.text.TextUtils;

import com.vivo.iotserver.db.DbUtils;
import com.vivo.iotserver.db.RulesInfo;
import com.vivo.iotserver.parser.RequestHelper;
import com.vivo.iotserver.util.HeavyWorker;
import com.vivo.iotserver.util.IotLog;
import com.vivo.iotserver.util.Md5Utils;
import com.vivo.iotserver.util.NetworkUtils;
import com.vivo.iotserver.util.PathUtils;

import java.io.File;

public class RulesFileHelper {
    // ---- 缓存相关常量 ----
    private static long CACHE_VALIDITY_MS = 10 * 60 * 60 * 1000L; // 规则文件缓存 10 小时
    private RulesInfo cachedRules; // 本地缓存的规则信息
    /**
     * Filled in place by queryRuleFileInfo and then handed to downloadRuleFile, so the query must
     * finish before the download reads it.
     */
    private RulesInfo pendingRules; // 远程查询到的新规则信息（待下载）


    public RulesFileHelper() {
        pendingRules = new RulesInfo();

    }

    // ========== 公开入口 ==========

    /**
     * 开始加载规则文件：先尝试查询本地缓存，缓存失效再查远程。
     */
    public void loadRules(RulesLoadCallback callback) {
        IotLog.debug("RulesFileHelper", "[startLoadRulesFile]:" );
        // Without a callback no work starts at all.
        if (callback == null) {
            IotLog.debug("RulesFileHelper", "[startLoadRulesFile] mCallback null.");
            return;
        }
        if (!PathUtils.isExternalStorageMounted()) {
            IotLog.debug("RulesFileHelper", "[startLoadRulesFile] not mount");
            callback.onLoadFailed(-1);
            return;
        }
        if (!PathUtils.hasEnoughSpace()) {
            IotLog.debug("RulesFileHelper", "[startLoadRulesFile] space not enough!");
            callback.onLoadFailed(3);
            return;
        }

        queryLocalRules(callback);

    }

    // ---- 步骤1：查询本地缓存 ----

    private void queryLocalRules(final RulesLoadCallback callback) {
        HeavyWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                cachedRules = DbUtils.queryRulesInfo(); //查询本地

                if (cachedRules != null && isLocalFileValid(cachedRules)) {
                    long ruleCreateTime = cachedRules.getCreateTime();
                    long nowCreateTime = System.currentTimeMillis();
                    // Math.abs makes a create time in the future age too; example: a record saved
                    // 12 hours ago gives 43 200 000 > 36 000 000 and goes to the remote check.
                    long differ = Math.abs(nowCreateTime - ruleCreateTime);
                    if (differ > CACHE_VALIDITY_MS) {
                        IotLog.debug("RulesFileHelper", "[queryRulesInfoIfNeeded] one day after ");
                        checkRemoteVersion(callback);
                    } else if (callback != null)
                        callback.onLoaded(cachedRules);
                } else {
                    checkRemoteVersion(callback);
                }
            }
        });
    }

    // ---- 步骤2：查询远程版本 ----

    private void checkRemoteVersion(final RulesLoadCallback callback) {
        if (!NetworkUtils.isNetworkAvailable()) {
            if (callback != null) {
                callback.onLoadFailed(1);
            }
            return;
        }
        RequestHelper.queryRuleFileInfo(-1, pendingRules, new RequestHelper.ResultCallback() {

            @Override
            public void onResult(int errorCode) {

                // Only code 200 counts as success; any other code is reported as 1.
                if (errorCode == 200) {
                    if (cachedRules != null && isLocalFileValid(cachedRules)) {
                        int oldVersion = cachedRules.getFileVersionCode();
                        int newVersion = pendingRules.getFileVersionCode();
                        // Any version difference, higher or lower, triggers a download.
                        if (oldVersion != newVersion) {
                            // 版本不同，需要重新下载
                            downloadRuleFile(callback);
                        } else {
                            // Same version: the cached entry's timestamp is refreshed and saved,
                            // so the 10-hour window restarts.
                            cachedRules.setCreateTime(System.currentTimeMillis());
                            DbUtils.updateRulesInfo(cachedRules);
                            if (callback != null) {
                                callback.onLoaded(cachedRules);
                            }
                        }
                    } else {
                        // Without a verified local file the download happens whatever the remote
                        // version is.
                        downloadRuleFile(callback);
                    }
                } else if (callback != null) {
                    callback.onLoadFailed(1);
                }
            }
        });
    }

    /**
     * State 8 is the value downloadRuleFile stores on success; the file must also exist and hash
     * to the stored MD5, which reads the whole file on every check.
     */
    private boolean isLocalFileValid(RulesInfo rulesInfo) {
        boolean valid = rulesInfo != null;
        valid = valid && rulesInfo.getDownloadState() == 8;
        valid = valid && !TextUtils.isEmpty(rulesInfo.getPath());
        valid = valid && !TextUtils.isEmpty(rulesInfo.getMd5());
        if (valid) {
            File file = new File(rulesInfo.getPath());
            valid = file.exists() && TextUtils.equals(rulesInfo.getMd5(), Md5Utils.getMD5ByFile(file));
        }
        return valid;
    }

    // ---- 步骤3：下载规则文件 ----

    private void downloadRuleFile(final RulesLoadCallback callback) {
        IotLog.debug("RulesFileHelper", "[startDownloadRuleFile] start.");


        if (!NetworkUtils.isNetworkAvailable()) {
            if (callback != null) {
                callback.onLoadFailed(1);
            }
            return;
        }

        RequestHelper.downloadRuleFile(pendingRules, new RequestHelper.ResultCallback() {

            @Override
            public void onResult(int errorCode) {

                if (errorCode == 200) {
                    // Stores state 8 and a fresh create time, so the next loadRules passes
                    // isLocalFileValid and the ten-hour window starts now.
                    pendingRules.setDownloadState(8);
                    pendingRules.setDownloadPercent(100);
                    pendingRules.setCreateTime(System.currentTimeMillis());
                    DbUtils.updateRulesInfo(pendingRules);
                    if (callback != null) {
                        callback.onLoaded(pendingRules);
                    }
                } else if (callback != null) {

                    callback.onLoadFailed(2);

                }
            }
        });

    }


    // ---- 回调接口 ----

    public interface RulesLoadCallback {

        void onLoaded(RulesInfo rulesInfo);


        /**
         * Receives -1, 1, 2 or 3 from RulesFileHelper.
         */
        void onLoadFailed(int errorCode);
    }
}
