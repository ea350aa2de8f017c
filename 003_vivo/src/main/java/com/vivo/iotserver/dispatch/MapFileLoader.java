/*
 * Loads a game key-map config for a manufacturer, peripheral model and game package.
 * startLoadMapFile checks the arguments, queues a MapRequest through the inherited scheduler and
 * calls dispatchNext. execute then works on HeavyWorker: it reads the stored ConfigInfo and, by
 * its download state and age, delivers it, asks the server for the current file version, or
 * downloads the file. Outcomes go back through finishAndDeliver, deliverResult or deliverError
 * with the codes 4, 3, 2 or -1 passed below.
 */
package com.vivo.iotserver.dispatch;

import android.text.TextUtils;

import com.vivo.iotserver.db.ConfigInfo;
import com.vivo.iotserver.db.DbUtils;
import com.vivo.iotserver.request.MapRequest;
import com.vivo.iotserver.parser.RequestHelper;
import com.vivo.iotserver.util.DisplayUtils;
import com.vivo.iotserver.util.FileMoveUtils;
import com.vivo.iotserver.util.HeavyWorker;
import com.vivo.iotserver.util.IotLog;
import com.vivo.iotserver.util.NetworkUtils;
import com.vivo.iotserver.util.PathUtils;

/**
 * Loader for map file.
 */
public class MapFileLoader extends RequestScheduler<MapRequest, ConfigInfo> {

    private MapFileLoader() {}

    public static MapFileLoader getInstance() {
        return MapFileLoaderHolder.instance;
    }

    /**
     * holder of instance.
     */
    private static class MapFileLoaderHolder {
        private static MapFileLoader instance = new MapFileLoader();
    }

    /**
     * start loading map file.
     *
     * @param listener callback
     * @return false if the arguments are invalid or the request could not be queued
     */
    public boolean startLoadMapFile(String manufacturerId,
                                    String peripheralModel,
                                    String gamePackageName,
                                    LoadListener<ConfigInfo> listener) {
        IotLog.debug("MapFilesHelper", "[startLoadMapFile] start !!");
        // All three strings must be non-empty and the listener non-null; otherwise false is
        // returned and no callback is made.
        if (TextUtils.isEmpty(manufacturerId)
                || TextUtils.isEmpty(peripheralModel)
                || TextUtils.isEmpty(gamePackageName)
                || listener == null) {
            IotLog.debug("MapFilesHelper", "[startLoadMapFile] invalid arguments !!! return");
            return false;
        }

        // Only logged; the request is still queued without network.
        if (!NetworkUtils.isNetworkAvailable()) {
            IotLog.debug("MapFilesHelper", "[startLoadMapFile] network is not available.");
        }

        MapRequest request = new MapRequest();
        request.setManufacturerId(manufacturerId);
        request.setPeripheralModel(peripheralModel);
        request.setGamePackageName(gamePackageName);
        request.setCallback(listener);

        // A refused request is reported both through onFailed(4), synchronously, and through the
        // false return.
        if (!enqueue(request)) {
            IotLog.debug("MapFilesHelper", "[startLoadMapFile] enque requfest failed !!.");
            request.getCallback().onFailed(4);
            return false;
        }
        dispatchNext();
        return true;
    }

    @Override
    public void execute(final MapRequest request) {
        // Posted to HeavyWorker, so the database query and everything after it run off the calling
        // thread.
        HeavyWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ConfigInfo config = DbUtils.queryConfigInfo(request.getManufacturerId(),
                        request.getPeripheralModel(), request.getGamePackageName(), false);
                if (config != null) {
                    // With a stored config and other requests pending, the request finishes at
                    // once with it. Otherwise deliverResult hands over the stored config early and
                    // refreshing continues, so the listener can get a result and later another
                    // delivery.
                    if (hasMultipleRequests()) {
                        finishAndDeliver(request, config);
                        return;
                    }
                    deliverResult(request, config);
                }
                // This check runs after any early delivery; too little space ends with error 3,
                // with no query or download.
                if (!PathUtils.hasEnoughSpace()) {
                    deliverError(request, 3);
                    return;
                }
                // A stored config goes through the cache checks; with none, a default is built and
                // sent to the server query.
                if (config != null) {
                    request.setConfigInfo(config);
                    checkCachedConfig(request);
                } else {
                    createDefaultConfig(request);
                }
            }
        });
    }

    /**
     * create default configuration.
     */
    private void createDefaultConfig(MapRequest request) {
        ConfigInfo config = new ConfigInfo();
        config.setManufacturerId(request.getManufacturerId());
        config.setGamePackageName(request.getGamePackageName());
        // Only identity fields, game version -1 and the current screen size are set; the query
        // fills in the file details.
        config.setGameVersionCode(-1);
        config.setScreenHeight(DisplayUtils.getScreenHeight());
        config.setScreenWidth(DisplayUtils.getScreenWidth());
        config.setPeripheralModel(request.getPeripheralModel());
        request.setConfigInfo(config);
        queryRemoteConfig(request);
    }

    /**
     * check cached config: reuse a fresh download, query remote when it expired,
     * download the map file when it is not downloaded yet.
     */
    private void checkCachedConfig(MapRequest request) {
        if (request != null && request.getConfigInfo() != null) {
            // State 8 is what this class sets, together with percent 100, after a finished
            // download or a confirmed version. Any other state means the file is incomplete, so it
            // is downloaded with the stored URI and md5.
            if (request.getConfigInfo().getDownloadState() == 8) {
                // 36,000,000 ms is 10 hours. An update 3 hours ago (10,800,000 ms) reuses the
                // file, while 11 hours ago (39,600,000 ms) queries the server. The absolute value
                // also treats times up to 10 hours in the future as fresh.
                if (Math.abs(System.currentTimeMillis()
                        - request.getConfigInfo().getLastUpdateTime())
                        <= 36000000L) {
                    // return local file
                    finishAndDeliver(request, request.getConfigInfo());
                } else {
                    // query latest config
                    request.getConfigInfo().setDownloadUri("");
                    request.getConfigInfo().setDownloadPercent(0);
                    request.getConfigInfo().setDownloadState(1);
                    request.getConfigInfo().setDownloadId(-1L);
                    queryRemoteConfig(request);
                }
            } else {
                // download map file
                downloadMap(request);
            }
        } else {
            // A null request or config ends with error -1.
            deliverError(request, -1);
        }
    }

    /**
     * query remote config.
     */
    private void queryRemoteConfig(final MapRequest request) {

        // cached is the same object as request.getConfigInfo(), so every branch below updates one
        // config.
        final ConfigInfo cached = request.getConfigInfo();
        // The query object carries only the identity fields and the current screen size; md5,
        // path, version and URI are read from it after the callback.
        final ConfigInfo remote = new ConfigInfo();
        remote.setPeripheralModel(cached.getPeripheralModel());
        remote.setGamePackageName(cached.getGamePackageName());
        remote.setManufacturerId(cached.getManufacturerId());
        remote.setScreenHeight(DisplayUtils.getScreenHeight());
        remote.setScreenWidth(DisplayUtils.getScreenWidth());
        RequestHelper.queryConfigInfo(
                -1L, remote, new RequestHelper.ResultCallback() {
                    @Override
                    public void onResult(int result) {
                        if (result == 200) {
                            // Only a different file version triggers a download. For example,
                            // stored 3 and remote 4 copies the remote fields and downloads, while
                            // 4 and 4 marks the stored file current without downloading.
                            if (request.getConfigInfo().getFileVersionCode()
                                    != remote.getFileVersionCode()) {
                                request.getConfigInfo().setMd5(remote.getMd5());
                                request.getConfigInfo().setPath(remote.getPath());
                                request.getConfigInfo().setFileVersionCode(remote.getFileVersionCode());
                                request.getConfigInfo().setScreenHeight(remote.getScreenHeight());
                                request.getConfigInfo().setScreenWidth(remote.getScreenWidth());
                                request.getConfigInfo().setGameVersionCode(remote.getGameVersionCode());
                                request.getConfigInfo().setConfigName(remote.getConfigName());
                                request.getConfigInfo().setConfigId(remote.getConfigId());
                                request.getConfigInfo().setDownloadUri(remote.getDownloadUri());
                                request.getConfigInfo().setPhoneModel(remote.getPhoneModel());
                                IotLog.debug("MapFilesHelper", "[queryConfigInfo] request request: " + request);
                                downloadMap(request);
                            } else {
                                cached.setDownloadState(8);
                                cached.setDownloadPercent(100);
                                cached.setDownloadUri(remote.getDownloadUri());
                                cached.setLastUpdateTime(System.currentTimeMillis());
                                DbUtils.updateConfigInfo(cached);
                                finishAndDeliver(request, cached);
                            }
                        } else if (result == 1003) {
                            // Result 1003 marks the stored config complete and saves it without
                            // comparing versions or downloading, and clears the custom flag.
                            cached.setDownloadState(8);
                            cached.setDownloadPercent(100);
                            cached.setCustom(false);
                            cached.setLastUpdateTime(System.currentTimeMillis());
                            DbUtils.updateConfigInfo(cached);
                            finishAndDeliver(request, cached);
                        } else {
                            // Any other result ends with error -1.
                            deliverError(request, -1);
                        }
                    }
                });
    }

    /**
     * download map file.
     */
    private boolean downloadMap(final MapRequest request) {
        final ConfigInfo config = request.getConfigInfo();
        // The request timestamp makes the download path distinct for each request.
        final String path = PathUtils.getConfigPathWithTime(config, request.getTimestamp());
        RequestHelper.downloadFile(config.getDownloadUri(), path, config.getMd5(), new RequestHelper.ResultCallback() {
            @Override
            public void onResult(int result) {
                if (result == 200) {
                    config.setDownloadState(8);
                    config.setDownloadPercent(100);
                    config.setCustom(false);
                    // This timestamp is what the 10-hour freshness check compares against later.
                    config.setLastUpdateTime(System.currentTimeMillis());
                    DbUtils.updateConfigInfo(config);
                    // The file is downloaded to a timestamped path and moved to config.getPath()
                    // only after the database is updated.
                    FileMoveUtils.moveFile(path, config.getPath());
                    finishAndDeliver(request, config);
                } else {
                    // A failed download deletes the stored config through deleteOldConfig and
                    // reports error 2.
                    DbUtils.deleteOldConfig(config);
                    deliverError(request, 2);
                }
            }
        });
        return false;
    }
}
