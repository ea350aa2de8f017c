/*
 * Sends three signed peripheral queries and two digest-checked file downloads over one shared
 * OkHttp client, and reports each outcome as a single integer through ResultCallback. A query
 * builds a sorted parameter map with buildParams, signs it with an MD5 of the map's string form,
 * posts it through sendPost and hands the JSON reply to JsonParser. On code 1002 with a positive
 * delay, a query repeats itself once, using the delay as its timestamp. Downloads go through
 * sendGet, stream the body to disk and compare the file's MD5 with the expected digest. Downloads
 * report 200, 9998 or 9999; queries report 9999 on local or network failure and otherwise the
 * parsed code.
 */
package com.vivo.iotserver.parser;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.iotserver.db.ConfigInfo;
import com.vivo.iotserver.db.PluginInfo;
import com.vivo.iotserver.db.RulesInfo;
import com.vivo.iotserver.util.CursorUtils;
import com.vivo.iotserver.util.IotLog;
import com.vivo.iotserver.util.IotServerUtils;
import com.vivo.iotserver.util.Md5Utils;
import com.vivo.iotserver.util.PluginConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestHelper {
    private static final String TAG = "RequestHelper";

    /**
     * A single client serves every request, so all calls share its connection pool and dispatcher
     * threads, and enqueued callbacks run on those threads rather than the caller's.
     */
    private static OkHttpClient httpClient = new OkHttpClient();

    /**
     * A TreeMap keeps the keys in alphabetical order, so params.toString(), which the sign is
     * computed from, is the same for the same values whatever order they were put in. A timestamp
     * of -1 or less means the current time; the retry path passes the server's delay here instead.
     */
    private static Map<String, Object> buildParams(long timestamp) {
        Map<String, Object> params = new TreeMap<>();
        params.put("timestamp", timestamp <= -1L ? System.currentTimeMillis() : timestamp);
        params.put("versionCode", Integer.valueOf(22710));
        return params;
    }

    /**
     * Refuses to send unless IotServerUtils.isUserInstructionAllowed() is true. The refusal calls
     * onFailure at once on the caller's thread with a null Call, so the callbacks in this class
     * must not use the Call argument.
     */
    private static void sendGet(String url, Callback callback) {
        if (!IotServerUtils.isUserInstructionAllowed()) {
            callback.onFailure(null, new IOException("no permisson"));
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .build();

        // enqueue returns immediately; the outcome arrives later through callback on an OkHttp
        // thread.
        httpClient.newCall(request)
                .enqueue(callback);
    }

    // post
    private static void sendPost(String url, Map<String, Object> map, Callback callback) {
        // Same permission gate as sendGet. The map is serialized with Gson, so the sign entry
        // travels in the JSON body next to the fields it was computed from.
        if (!IotServerUtils.isUserInstructionAllowed()) {
            callback.onFailure(null, new IOException("no permisson"));
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(map)))
                .build();

        httpClient.newCall(request)
                .enqueue(callback);
    }

    /**
     * querySdkInfo
     **/
    public static void queryPluginInfo(long timestamp, PluginInfo pluginInfo, final ResultCallback callback) {
        // A null callback makes the call a silent no-op, since there is nowhere to report; every
        // other path below ends by reporting through onResult.
        if (callback == null) {
            return;
        }
        if (pluginInfo == null) {
            callback.onResult(9999);
            return;
        }
        Map<String, Object> params = buildParams(timestamp);
        params.put("manufacturerId", pluginInfo.getManufacturerId());
        params.put("fileVersionCode", pluginInfo.getVersionCode());
        params.put("packageName", pluginInfo.getSdkPackageName());
        // The sign is the MD5 of a string such as {fileVersionCode=3, manufacturerId=...,
        // packageName=..., timestamp=..., versionCode=22710}, taken before sign itself is put, so
        // the signed text never contains it.
        params.put("sign", Md5Utils.getMD5(params.toString()));
        // elapsedRealtime is monotonic, so the logged durations are unaffected by wall-clock
        // changes.
        final long startTime = SystemClock.elapsedRealtime();
        sendPost(ApiUrls.getUrl(ApiUrls.API_QUERY_SDK_INFO), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                IotLog.debug(TAG, "[querySdkInfo-onFailure] time:" + (SystemClock.elapsedRealtime() - startTime) + ", " + e);
                callback.onResult(9999);
            }

            @Override
            public void onResponse(Call call, Response response) {
                long time = SystemClock.elapsedRealtime() - startTime;
                if (response == null) {
                    IotLog.debug(TAG, "[querySdkInfo-onResponse] null time:" + time);
                    callback.onResult(9999);
                    return;
                }

                ResponseBody body = response.body();
                if (body == null) {
                    callback.onResult(9999);
                    return;
                }

                QueryResults.Result result = null;
                try {
                    // string() reads the whole body into memory; an IOException here or during
                    // parsing leaves result null, which is reported as 9999.
                    String json = body.string();
                    // The full JSON and parameters are logged only with debug logging on;
                    // otherwise only the elapsed time is logged.
                    if (IotLog.debugEnabled) {
                        IotLog.debug(TAG, "[querySdkInfo] json:" + json + ",params:" + new Gson().toJson(params) + ",time:" + time);
                    } else {
                        IotLog.debug(TAG, "[querySdkInfo] time:" + time);
                    }
                    // parseSdkInfo gets pluginInfo along with the reply JSON, and a null return
                    // counts as failure.
                    result = JsonParser.parseSdkInfo(json, pluginInfo);
                    response.close();
                } catch (IOException e) {
                    IotLog.debug(TAG, "[querySdkInfo] ex:" + e.getMessage());
                }
                if (result == null) {
                    callback.onResult(9999);
                } else {
                    long delay = result.delay;
                    // At most one retry: only a call made with timestamp exactly -1 may retry, and
                    // the retry passes a positive delay, which fails that test. Example:
                    // queryPluginInfo(-1, info, cb) gets code 1002 with delay 5000, so it calls
                    // queryPluginInfo(5000, info, cb), and cb receives the second call's code. A
                    // caller passing -2 also gets the current time but never retries.
                    if (timestamp == -1 && delay > 0 && result.code == 1002) {
                        queryPluginInfo(delay, pluginInfo, callback);
                    } else {
                        callback.onResult(result.code);
                    }
                }
            }
        });
    }

    /**
     * queryConfigInfo
     **/
    public static void queryConfigInfo(long timestamp, ConfigInfo configInfo, final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        if (configInfo == null) {
            callback.onResult(9999);
            return;
        }
        // Same signing scheme as queryPluginInfo, here over the package, model and screen-size
        // fields.
        Map<String, Object> params = buildParams(timestamp);
        params.put("manufacturerId", configInfo.getManufacturerId());
        params.put("gamePackageName", configInfo.getGamePackageName());
        params.put("peripheralModel", configInfo.getPeripheralModel());
        params.put("screenHeight", configInfo.getScreenHeight());
        params.put("screenWidth", configInfo.getScreenWidth());
        // fileVersionCode is always sent as 0 for this query.
        params.put("fileVersionCode", 0);
        params.put("phoneModel", PluginConfig.getModel());//obtain phone model
        params.put("sign", Md5Utils.getMD5(params.toString()));
        final long startTime = SystemClock.elapsedRealtime();
        sendPost(ApiUrls.getUrl(ApiUrls.API_QUERY_CONFIG_MAPPING_INFO), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                IotLog.debug(TAG, "[queryConfigInfo-onFailure] time:" + (SystemClock.elapsedRealtime() - startTime) + ", " + e);
                callback.onResult(9999);
            }

            @Override
            public void onResponse(Call call, Response response) {
                long time = SystemClock.elapsedRealtime() - startTime;
                if (response == null) {
                    IotLog.debug(TAG, "[queryConfigInfo-onResponse] null time:" + time);
                    callback.onResult(9999);
                    return;
                }

                ResponseBody body = response.body();
                if (body == null) {
                    callback.onResult(9999);
                    return;
                }

                QueryResults.Result result = null;
                try {
                    String json = body.string();
                    if (IotLog.debugEnabled) {
                        IotLog.debug(TAG, "[queryConfigInfo] json:" + json + ",params:" + new Gson().toJson(params) + ",time:" + time);
                    } else {
                        IotLog.debug(TAG, "[queryConfigInfo] time:" + time);
                    }
                    // parseConfigInfo gets configInfo along with the reply, and a null return is
                    // reported as 9999.
                    result = JsonParser.parseConfigInfo(json, configInfo);
                    response.close();
                } catch (IOException e) {
                    IotLog.debug(TAG, "[queryConfigInfo] ex:" + e.getMessage());
                }
                if (result == null) {
                    callback.onResult(9999);
                } else {
                    long delay = result.delay;
                    // Same single-retry rule as queryPluginInfo: code 1002 with a positive delay,
                    // and only when the call was made with -1.
                    if (timestamp == -1 && delay > 0 && result.code == 1002) {
                        queryConfigInfo(delay, configInfo, callback);
                    } else {
                        callback.onResult(result.code);
                    }
                }
            }
        });
    }

    /**
     * queryRuleFileInfo
     **/
    public static void queryRuleFileInfo(long timestamp, RulesInfo rulesInfo, final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        // rulesInfo adds nothing to the request; it only gates the call and is handed to
        // parseRulesInfo with the reply.
        if (rulesInfo == null) {
            callback.onResult(9999);
            return;
        }
        Map<String, Object> params = buildParams(timestamp);
        // Besides the common timestamp and versionCode, only rulesFileType is signed and sent.
        params.put("rulesFileType", 1);
        params.put("sign", Md5Utils.getMD5(params.toString()));
        final long startTime = SystemClock.elapsedRealtime();
        sendPost(ApiUrls.getUrl(ApiUrls.API_QUERY_RULES_FILE_INFO), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                IotLog.debug(TAG, "[queryRuleFileInfo-onFailure] time:" + (SystemClock.elapsedRealtime() - startTime) + ", " + e);
                callback.onResult(9999);
            }

            @Override
            public void onResponse(Call call, Response response) {
                long time = SystemClock.elapsedRealtime() - startTime;
                if (response == null) {
                    IotLog.debug(TAG, "[queryRuleFileInfo-onResponse] null time:" + time);
                    callback.onResult(9999);
                    return;
                }

                ResponseBody body = response.body();
                if (body == null) {
                    callback.onResult(9999);
                    return;
                }

                QueryResults.Result result = null;
                try {
                    String json = body.string();
                    if (IotLog.debugEnabled) {
                        IotLog.debug(TAG, "[queryRuleFileInfo] json:" + json + ",params:" + new Gson().toJson(params) + ",time:" + time);
                    } else {
                        IotLog.debug(TAG, "[queryRuleFileInfo] time:" + time);
                    }
                    result = JsonParser.parseRulesInfo(json, rulesInfo);
                    response.close();
                } catch (IOException e) {
                    IotLog.debug(TAG, "[queryRuleFileInfo] ex:" + e.getMessage());
                }
                if (result == null) {
                    callback.onResult(9999);
                } else {
                    long delay = result.delay;
                    // Same single-retry rule as the other queries.
                    if (timestamp == -1 && delay > 0 && result.code == 1002) {
                        queryRuleFileInfo(delay, rulesInfo, callback);
                    } else {
                        callback.onResult(result.code);
                    }
                }
            }
        });
    }

    /**
     * downloadRuleFile
     **/
    public static void downloadRuleFile(RulesInfo rulesInfo, final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        // Requires a digest, a download URI and a target path before delegating; downloadFile
        // repeats the emptiness checks on the unpacked strings.
        if (rulesInfo == null || TextUtils.isEmpty(rulesInfo.getMd5())
                || TextUtils.isEmpty(rulesInfo.getDownloadUri()) || TextUtils.isEmpty(rulesInfo.getPath())) {
            callback.onResult(9999);
            return;
        }
        downloadFile(rulesInfo.getDownloadUri(), rulesInfo.getPath(), rulesInfo.getMd5(), callback);
    }

    /**
     * downloadFile
     **/
    public static void downloadFile(String fileUrl, String filePath, String md5Digest, final ResultCallback callback) {
        // Downloads fileUrl straight to filePath, replacing whatever is there, and reports 200
        // only if the written file's MD5 equals md5Digest.
        if (callback == null) {
            IotLog.debug(TAG, "[downloadFile] callback null.");
            return;
        }
        if (TextUtils.isEmpty(fileUrl)) {
            IotLog.debug(TAG, "[downloadFile] uri null.");
            callback.onResult(9999);
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            IotLog.debug(TAG, "[downloadFile] path null.");
            callback.onResult(9999);
            return;
        }
        if (TextUtils.isEmpty(md5Digest)) {
            IotLog.debug(TAG, "[downloadFile] md5digest null.");
            callback.onResult(9999);
            return;
        }
        final long startTime = SystemClock.elapsedRealtime();
        // A plain GET with no signed parameters, though it still passes the same permission gate
        // as the queries.
        sendGet(fileUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                IotLog.error(TAG, "[downloadFile-onFailure] time:" + (SystemClock.elapsedRealtime() - startTime) + " + e = " + e);
                callback.onResult(9999);
            }

            @Override
            public void onResponse(Call call, Response response) {
                long time = SystemClock.elapsedRealtime() - startTime;
                if (response == null) {
                    IotLog.debug(TAG, "[downloadFile-onResponse] null time:" + time);
                    callback.onResult(9999);
                    return;
                }

                if (response.body() == null) {
                    IotLog.debug(TAG, "[downloadFile-onResponse] body null.");
                    callback.onResult(9999);
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                int code = 9999;
                FileOutputStream fos = null;
                boolean downloadSuccess = false;
                try {
                    // contentLength is -1 when the server sends no length, so the completeness
                    // test below cannot rest on it alone.
                    long total = response.body().contentLength();
                    is = response.body().byteStream();
                    File file = new File(filePath);
                    // An existing file is deleted and recreated so writing starts from an empty
                    // file; a missing parent directory is created first.
                    if (!file.exists()) {
                        File dirFile = file.getParentFile();
                        if (!dirFile.exists()) {
                            //创建文件夹
                            dirFile.mkdirs();
                        }
                        file.createNewFile();
                    } else {
                        file.delete();
                        file.createNewFile();
                    }
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        sum += len;
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // Any non-empty body passes, and an empty body passes only when the declared
                    // length is also 0. For example, total -1 with sum 4096 is accepted; the MD5
                    // comparison below is what checks the content.
                    if (total == sum || sum > 0) {
                        downloadSuccess = true;
                    }
                    IotLog.debug(TAG, "[downloadFile] total:" + total + "  current: " + sum);
                } catch (IOException e) {
                    IotLog.error(TAG, "[downloadFile]" + e);
                    code = 9998;
                } finally {
                    // Closing in finally releases both streams on the success path and the error
                    // path alike.
                    CursorUtils.closeQuietly(fos);
                    CursorUtils.closeQuietly(is);
                }
                if (downloadSuccess) {
                    File file = new File(filePath);
                    String fileMd5Digest = Md5Utils.getMD5ByFile(file);
                    // On a mismatch code stays 9999, and the file just written is deleted from
                    // filePath.
                    if (TextUtils.equals(fileMd5Digest, md5Digest)) {
                        //成功
                        code = 200;
                    } else {
                        IotLog.debug(TAG, "[downloadFile] md5:" + fileMd5Digest + "  origin md5: " + md5Digest);
                        //md5值校验不一致
                        if (file.exists()) {
                            //校验失败，删除该文件
                            file.delete();
                        }
                    }
                }
                // Reached on every path after the body check, so the callback gets exactly one of
                // 200, 9998 or 9999 here.
                callback.onResult(code);
            }
        });
    }

    /**
     * Like downloadFile, but writes to a temporary path and moves it onto filePath only after its
     * MD5 matches, so a file already at filePath survives a failed or mismatched download.
     */
    public static void downloadPlugin(String fileUrl, String filePath, String md5Digest, final ResultCallback callback) {
        if (callback == null) {
            IotLog.debug(TAG, "[downloadPlugin] callback null.");
            return;
        }
        if (TextUtils.isEmpty(fileUrl)) {
            IotLog.debug(TAG, "[downloadPlugin] uri null.");
            callback.onResult(9999);
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            IotLog.debug(TAG, "[downloadPlugin] path null.");
            callback.onResult(9999);
            return;
        }
        if (TextUtils.isEmpty(md5Digest)) {
            IotLog.debug(TAG, "[downloadPlugin] md5digest null.");
            callback.onResult(9999);
            return;
        }
        final long startTime = SystemClock.elapsedRealtime();
        sendGet(fileUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                IotLog.debug(TAG, "[downloadPlugin-onFailure] time:" + (SystemClock.elapsedRealtime() - startTime) + ", " + e);
                callback.onResult(9999);
            }

            @Override
            public void onResponse(Call call, Response response) {
                long time = SystemClock.elapsedRealtime() - startTime;
                if (response == null) {
                    IotLog.debug(TAG, "[downloadPlugin-onResponse] null time:" + time);
                    callback.onResult(9999);
                    return;
                }

                if (response.body() == null) {
                    IotLog.debug(TAG, "[downloadPlugin-onResponse] body null.");
                    callback.onResult(9999);
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                int code = 9999;
                FileOutputStream fos = null;
                boolean downloadSuccess = false;
                try {
                    long total = response.body().contentLength();
                    is = response.body().byteStream();
                    // The temporary name is filePath with startTime appended as digits, e.g.
                    // plugin.apk plus 83512044 gives plugin.apk83512044, in the same directory as
                    // the target.
                    File file = new File(filePath + startTime);
                    if (!file.exists()) {
                        File dirFile = file.getParentFile();
                        if (!dirFile.exists()) {
                            //创建文件夹
                            dirFile.mkdirs();
                        }
                        file.createNewFile();
                    } else {
                        file.delete();
                        file.createNewFile();
                    }
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        sum += len;
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    if (total == sum || sum > 0) {
                        downloadSuccess = true;
                    }
                    IotLog.debug(TAG, "[downloadPlugin] total:" + total + "  current: " + sum);
                } catch (IOException e) {
                    IotLog.error(TAG, "[downloadPlugin]" + e);
                    code = 9998;
                } finally {
                    CursorUtils.closeQuietly(fos);
                    CursorUtils.closeQuietly(is);
                }
                if (downloadSuccess) {
                    // Rebuilt from the same filePath + startTime, so it names the file just
                    // written.
                    File file = new File(filePath + startTime); //临时命名
                    String fileMd5Digest = Md5Utils.getMD5ByFile(file);
                    if (TextUtils.equals(fileMd5Digest, md5Digest)) {
                        //成功
                        code = 200;
                        //重命名新的文件名
                        File fileResult = new File(filePath);
                        //文件已经存在
                        if (fileResult.exists()) {
                            // An existing target that already has the expected digest is left in
                            // place and the result stays 200; only a differing one is replaced.
                            String fileResultMd5Digest = Md5Utils.getMD5ByFile(fileResult);
                            if (!TextUtils.equals(fileResultMd5Digest, md5Digest)) {
                                // 不相同，删除旧的文件
                                fileResult.delete();
                                // The old file is deleted first because File.renameTo onto an
                                // existing file may fail on some platforms; if the rename still
                                // fails, the temp file is removed and 9999 is reported, leaving no
                                // file at filePath.
                                boolean reameSuccess = file.renameTo(new File(filePath));
                                if (!reameSuccess) { //重命名失败
                                    code = 9999;
                                    file.delete();
                                    IotLog.debug(TAG, "[downloadPlugin] file reame failed a !");
                                }
                            }
                        } else {
                            // With no previous file, the verified temp file simply takes the final
                            // name, with the same handling if the rename fails.
                            boolean reameSuccess = file.renameTo(new File(filePath));
                            if (!reameSuccess) { //重命名失败
                                code = 9999;
                                file.delete();
                                IotLog.debug(TAG, "[downloadPlugin] file reame failed b !");
                            }
                        }
                    } else {
                        // A digest mismatch deletes only the temporary file; filePath is untouched
                        // and code stays 9999.
                        IotLog.debug(TAG, "[downloadPlugin] md5:" + fileMd5Digest + "  origin md5: " + md5Digest);
                        //md5值校验不一致
                        if (file.exists()) {
                            //校验失败，临时文件删除
                            file.delete();
                        }
                    }
                }
                // 200 means verified and in place, 9998 a write error, and 9999 any other failure,
                // including a failed rename.
                callback.onResult(code);
            }
        });
    }

    /**
     * Receives one integer status per request. It runs on the caller's thread for early rejections
     * and on an OkHttp thread after network I/O, so implementations must not assume either thread.
     */
    public interface ResultCallback {
        void onResult(int code);
    }
}
