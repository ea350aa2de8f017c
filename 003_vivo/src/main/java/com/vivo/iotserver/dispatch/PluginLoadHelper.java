/*
 * Resolves, validates and refreshes a downloaded plugin package for a manufacturer id, then hands
 * the result to the request's listener. A call to startLoadPlugin wraps the arguments in a
 * PluginRequest and queues it with the inherited scheduler. execute then runs on the HeavyWorker
 * thread and picks a cached, built-in or blank PluginInfo record. It either delivers that record
 * at once or calls queryServerInfo, which may go on to downloadPlugin. PluginSdkManager holds the
 * shared records; every change to a record is saved through it so the in-memory list and the
 * database stay in step.
 */
package com.vivo.iotserver.dispatch;

import android.text.TextUtils;

import com.vivo.iotserver.db.PluginInfo;
import com.vivo.iotserver.parser.RequestHelper;
import com.vivo.iotserver.request.PluginRequest;
import com.vivo.iotserver.util.HeavyWorker;
import com.vivo.iotserver.util.InnerDataHelper;
import com.vivo.iotserver.util.IotLog;
import com.vivo.iotserver.util.Md5Utils;
import com.vivo.iotserver.util.NetworkUtils;
import com.vivo.iotserver.util.PathUtils;
import com.vivo.iotserver.util.PluginConfig;

import java.io.File;

public class PluginLoadHelper extends RequestScheduler<PluginRequest,PluginInfo> {

    private PluginLoadHelper() {

    }

    /**
     * Holder idiom: the single instance is built the first time getInstance touches this class,
     * and the private constructor keeps other code from creating more.
     */
    private static class InstanceHolder {
        private static PluginLoadHelper INSTANCE = new PluginLoadHelper();
    }

    public static PluginLoadHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns false without queuing anything when the id is empty or the listener is null. If
     * enqueue fails, the listener also gets onFailed(3). Returns true once the request is queued
     * and dispatchNext has been called.
     */
    public boolean startLoadPlugin(String manufactureName, boolean localPriority, final LoadListener listener) {
        IotLog.debug("PluginLoadHelper", "[startLoadPlugin] start !!");
        if (TextUtils.isEmpty(manufactureName)||listener == null) {
            IotLog.debug("PluginLoadHelper", "[startLoadPlugin] invalid arguments !!! return");
            return false;
        }
        // Only logged: loading goes on offline, because a valid local file can still be delivered
        // when the server query fails.
        if(!NetworkUtils.isNetworkAvailable()) {
            IotLog.debug("PluginLoadHelper", "[startLoadPlugin] network is not available.");
        }
        final PluginRequest request = new PluginRequest();
        request.setManufacturerId(manufactureName);
        request.setCallback(listener);
        request.setLocalFirst(localPriority);

        final boolean enqueued = enqueue(request);
        if (enqueued) {
            dispatchNext();
        } else {
            IotLog.debug("PluginLoadHelper", "[startLoadPlugin] enqueue request failed !!.");
            request.getCallback().onFailed(3);
            return false;
        }
        return true;
    }

    @Override
    public void execute(final PluginRequest request) {
        IotLog.debug("PluginLoadHelper", "[startRequest] start to load.");

        HeavyWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String manufactureName = request.getManufacturerId();
                PluginInfo plugin = PluginSdkManager.getInstance().findPlugin(manufactureName);

                // Lookup order is the in-memory record, then the built-in info, then a blank
                // record whose path is built from the id. The chosen record is saved right away,
                // so later findPlugin calls return this same object.
                if (plugin == null) {

                    plugin = InnerDataHelper.getBuildInPluginInfo(manufactureName);
                    if (plugin == null) {
                        plugin = new PluginInfo();
                        plugin.setManufacturerId(manufactureName);
                        plugin.setPath(getPluginPath(manufactureName));
                    }

                    PluginSdkManager.getInstance().savePlugin(plugin);
                }

                request.setPluginInfo(plugin);
                // State 8 is the value downloadPlugin sets after a successful download, and
                // isPluginFileValid requires it, so only such records can be delivered without a
                // server round trip.
                if (plugin.getDownloadState() == 8) {
                    if (isPluginFileValid(plugin)) {
                        // A record that is valid and fresh is delivered with no network call. A
                        // valid but stale one is checked against the server, and with local-first
                        // the listener is told about the local record before that check.
                        if (isCacheFresh(plugin)) {
                            finishAndDeliver(request, plugin);
                            return;
                        } else {
                            if (request.isLocalFirst()) {
                                notifyUpdate(request, plugin);
                            }

                            queryServerInfo(request);
                        }
                    } else {

                        // The recorded file failed validation, so unless a built-in plugin is
                        // delivered instead, the record is reset to a not-downloaded state and the
                        // broken file is deleted before asking the server again.
                        PluginInfo buildIn;
                        if (request.isLocalFirst()) {
                            buildIn = InnerDataHelper.getBuildInPluginInfo(manufactureName);
                            if (buildIn!= null) {
                                request.setPluginInfo(buildIn);
                                PluginSdkManager.getInstance().savePlugin(buildIn);
                                notifyUpdate(request, buildIn);
                                queryServerInfo(request);
                                return;
                            } else {
                                buildIn = plugin;
                            }
                        } else {
                            buildIn = plugin;
                        }

                        buildIn.setDownloadState(1);
                        buildIn.setVersionCode(0);
                        buildIn.setUpdateTime(-1);
                        buildIn.setMd5("");
                        buildIn.setSignDigest("");
                        buildIn.setDownloadPercent(0);
                        buildIn.setPluginId(-1);

                        String path = buildIn.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path); // delete error file
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        buildIn.setPath("");
                        PluginSdkManager.getInstance().savePlugin(buildIn);

                        queryServerInfo(request);
                    }
                } else {
                    // The record was never downloaded. With local-first, a built-in package
                    // replaces it and is announced before the server is asked.
                    if (request.isLocalFirst()) {
                        PluginInfo info2 = InnerDataHelper.getBuildInPluginInfo(manufactureName);
                        if (info2 != null) {
                            request.setPluginInfo(info2);
                            PluginSdkManager.getInstance().savePlugin(info2);
                            notifyUpdate(request, info2);
                        }
                    }

                    queryServerInfo(request);
                }
            }

        });

    }



    /**
     * Fresh means state 8 and an update time within 10 hours, which is 36,000,000 ms. For example,
     * a record updated 11 hours ago gives a delta of 39,600,000, so this returns false. A null
     * record returns false.
     */
    public static boolean isCacheFresh(PluginInfo sd) {
        if (sd == null) {
            return false;
        }


        if (sd.getDownloadState() == 8) { // only valid state need check time.
            // Math.abs makes an update time in the future, for example after the clock moves back,
            // count by its distance as well.
            long delta = Math.abs(System.currentTimeMillis()-sd.getUpdateTime());
            return delta <= 10*60*60*1000; // 10 hours
        }

        return false;
    }


    private void queryServerInfo(final PluginRequest request) {
        final PluginInfo current = request.getPluginInfo();
        // Only the id, version and package name are sent. After result 200 the same object is read
        // as the server's answer.
        final PluginInfo query = new PluginInfo(); // server returned info
        query.setManufacturerId(current.getManufacturerId());
        query.setVersionCode(current.getVersionCode());
        query.setSdkPackageName(current.getSdkPackageName());

        RequestHelper.queryPluginInfo(-1, query, new RequestHelper.ResultCallback() {
            @Override
            public void onResult(int result) {
                if (result == 200) { // -- server return OK
                    // Any difference that checkEqual reports counts as an update, including a
                    // server version lower than the local one.
                    boolean needUpdate = !current.checkEqual(query);
                    if (needUpdate) {
                        IotLog.debug("PluginLoadHelper", "[querySdkInfo] => update. "+String.valueOf(query));
                        // An apparent downgrade is ignored when the local version equals the
                        // built-in config version. For example, with local 5, built-in 5 and
                        // server 4, nothing is downloaded. With local 6, built-in 5 and server 4,
                        // the download goes ahead.
                        if (current.getVersionCode() > query.getVersionCode()) {
                            PluginConfig.BuiltInPluginInfo pi = PluginConfig.plugins.get(current.getManufacturerId());
                            if (pi != null && current.getVersionCode() == pi.versionCode) {
                                needUpdate = false;
                                IotLog.debug("PluginLoadHelper", "[querySdkInfo] change to no update: current is build-in, and newer than server");
                            }
                        }
                    } else {
                        IotLog.debug("PluginLoadHelper", "[querySdkInfo] no update.");
                    }

                    if (needUpdate) {
                        downloadPlugin(request, query);
                    } else {

                        // With no update needed, the update time is stamped and saved, which makes
                        // isCacheFresh pass for the next 10 hours. A local file that fails
                        // validation is downloaded again.
                        if (isPluginFileValid(current)) {
                            current.setUpdateTime(System.currentTimeMillis());
                            PluginSdkManager.getInstance().savePlugin(current);
                            finishAndDeliver(request, current);
                            IotLog.debug("PluginLoadHelper", "[querySdkInfo] no update,use old info: "+String.valueOf(current));
                        } else { // download again
                            IotLog.debug("PluginLoadHelper", "[querySdkInfo] restart download!");
                            downloadPlugin(request, query);
                        }

                    }
                } else {

                    // If the query itself fails, a valid local file is still delivered; with no
                    // usable file the request fails with code 2.
                    if (isPluginFileValid(current)) {
                        finishAndDeliver(request, current);
                        IotLog.debug("PluginLoadHelper", "[querySdkInfo] query failed,use old info: " + String.valueOf(current));
                    } else {
                        deliverError(request, 2);
                        IotLog.debug("PluginLoadHelper", "[querySdkInfo] query failed !");
                    }

                }
            }
        });

    }

    /**
     * Downloads the package the server described. On success the server's fields are copied into
     * the request's record; on failure a still-valid local file is delivered instead, otherwise
     * error 1.
     */
    private void downloadPlugin(final PluginRequest request, final PluginInfo query) {
        IotLog.debug("PluginLoadHelper", "[downloadPlugin] start.");

        final PluginInfo current = request.getPluginInfo();
        RequestHelper.ResultCallback callback = new RequestHelper.ResultCallback() {
            @Override
            public void onResult(int result) {
                if (result == 200) {
                    IotLog.debug("PluginLoadHelper", "[downloadPlugin] success.");

                    // current is the same object held in PluginSdkManager's list, so these setters
                    // update the shared record before it is saved.
                    current.setManufacturerId(query.getManufacturerId());
                    current.setVersionCode(query.getVersionCode());
                    current.setPluginId(query.getPluginId());
                    current.setDownloadUri(query.getDownloadUri());
                    current.setMd5(query.getMd5());
                    current.setSignDigest(query.getSignDigest());
                    current.setSdkPackageName(query.getSdkPackageName());
                    // The stored path is rebuilt from the id rather than copied from query, so it
                    // matches the path isPluginFileValid checks.
                    current.setPath(getPluginPath(query.getManufacturerId()));

                    current.setDownloadState(8);
                    current.setUpdateTime(System.currentTimeMillis());

                    PluginSdkManager.getInstance().savePlugin(current);

                    finishAndDeliver(request, current);
                } else {
                    if (isPluginFileValid(current)) {
                        IotLog.debug("PluginLoadHelper", "[downloadPlugin] download failed,use old info: "+String.valueOf(current));
                        finishAndDeliver(request, current);
                    } else {
                        IotLog.debug("PluginLoadHelper", "[downloadPlugin] download failed !");
                        deliverError(request, 1);
                    }
                }
            }
        };

        // The expected MD5 from the server goes along with the URI and target path.
        RequestHelper.downloadPlugin(query.getDownloadUri(), query.getPath(), query.getMd5(), callback);
    }

    /**
     * Returns "" for an empty id. Otherwise the result is the plugin directory followed by the id
     * and ".apk", so "abc" gives the directory plus "abc.apk".
     */
    public static String getPluginPath(String manufacturerId) {
        if (TextUtils.isEmpty(manufacturerId)) {
            return "";
        }

        return PathUtils.getPluginDir() + manufacturerId + ".apk";
    }

    /**
     * Checks run in this order: storage mounted, id present, state 8, file exists, version above
     * zero, and MD5 matches the record. The first check that fails returns false, so the file is
     * hashed only when all the earlier checks pass.
     */
    public static boolean isPluginFileValid(PluginInfo pi) {
        if (pi == null) return false;

        if (!PathUtils.isExternalStorageMounted()) {
            IotLog.debug("PluginLoadHelper", "[isSdkFileExist] not mount");
            return false;
        }

        final String manufactureId = pi.getManufacturerId();
        if (TextUtils.isEmpty(manufactureId)) {
            IotLog.debug("PluginLoadHelper", "[isSdkFileExist] manufacturerId null:"+pi.toString());
            return false;
        }

        if (pi.getDownloadState() != 8) {
            IotLog.debug("PluginLoadHelper", "[isSdkFileExist] file download state invalid:"+pi.toString());
            return false;
        }

        // The file is found through the id-derived path, not through the record's stored path
        // field.
        String path = getPluginPath(manufactureId);
        IotLog.info("PluginLoadHelper", "path = " + path);
        File file = new File(path);
        if (!file.exists()) {
            IotLog.debug("PluginLoadHelper", "[isSdkFileExist] file not exist:"+pi.toString());
            return false;
        }

        int verCode = pi.getVersionCode();
        if (verCode <= 0) {
            IotLog.debug("PluginLoadHelper", "[isSdkFileExist] verCode invalid:"+verCode);
            return false;
        }

        String pluginMd5 = pi.getMd5();

        // check md5 for the file exist
        String fileMd5 = Md5Utils.getMD5ByFile(file);
        // Compares the file's computed MD5 with the one stored in the record. A corrupted or
        // replaced file fails here even when it exists and the record says it was downloaded.
        if (!TextUtils.equals(fileMd5, pluginMd5)) {
            IotLog.debug("PluginLoadHelper", "[isSdkFileExist] md5 invalid.pluginMd5:"+pluginMd5+", fileMd5:"+fileMd5);
            return false;
        }

        return true;
    }


    /**
     * Acts only if the package file exists. It deletes the file and saves a bare record holding
     * just the id and path, which replaces the old record in memory and in the database. Any
     * exception is printed and swallowed.
     */
    public static void removePlugin(String manufacturer) {
        try {
            String path = getPluginPath(manufacturer);
            File file = new File(path);
            if (file.exists()) {
                file.delete();

                PluginInfo pluginInfo = new PluginInfo();
                pluginInfo.setManufacturerId(manufacturer);
                pluginInfo.setPath(path);
                PluginSdkManager.getInstance().savePlugin(pluginInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
