/*
 * Turns server JSON responses into the program's config, plugin and rules records. Each of the
 * three static methods takes the raw response text and a target object owned by the caller. It
 * reads the top-level "code". On 200 it copies fields from "data" into the target through its
 * setters and builds a local file path with PathUtils. On 1002 it copies "timestamp" into the
 * result's delay instead. The returned QueryResults.Result carries the code and delay, while the
 * target is filled in place. Exceptions are logged and not rethrown.
 */
package com.vivo.iotserver.parser;

import android.text.TextUtils;

import com.vivo.iotserver.db.ConfigInfo;
import com.vivo.iotserver.db.PluginInfo;
import com.vivo.iotserver.db.RulesInfo;
import com.vivo.iotserver.util.IotLog;
import com.vivo.iotserver.util.PathUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state; the methods share nothing and can be called in any order.
 */
public class JsonParser {
    /**
     * Empty data or a null configInfo skips parsing and returns the new Result untouched. The code
     * is stored before "data" is read. So a 200 response with a missing or empty array, e.g.
     * {"code":200,"data":[]}, returns code 200 with configInfo unchanged, because getJSONObject(0)
     * throws and the catch only logs.
     */
    public static QueryResults.Result parseConfigInfo(String data, ConfigInfo configInfo) {
        QueryResults.Result result = new QueryResults.Result();
        if (!TextUtils.isEmpty(data) && configInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                result.code = jsonObject.optInt("code");
                if (result.code == 200) {
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    // Only the first array entry is used; any further entries are ignored.
                    JSONObject configJson = dataArray.getJSONObject(0);
                    // The opt getters give 0 or an empty string for absent keys, so missing fields
                    // become defaults rather than errors.
                    int configId = configJson.optInt("configId");
                    String configName = configJson.optString("configName");
                    String manufacturerId = configJson.optString("manufacturerId");
                    int fileVersionCode = configJson.optInt("fileVersionCode");
                    String filePath = configJson.optString("filePath");
                    String fileMd5 = configJson.optString("fileMd5");
                    String gamePackageName = configJson.optString("gamePackageName");
                    int gameVersionCode = configJson.optInt("gameVersionCode");
                    int screenHeight = configJson.optInt("screenHeight");
                    int screenWidth = configJson.optInt("screenWidth");
                    configInfo.setConfigId(configId);
                    configInfo.setConfigName(configName);
                    configInfo.setManufacturerId(manufacturerId);
                    configInfo.setFileVersionCode(fileVersionCode);
                    configInfo.setDownloadUri(filePath);
                    configInfo.setMd5(fileMd5);
                    configInfo.setGamePackageName(gamePackageName);
                    configInfo.setGameVersionCode(gameVersionCode);
                    configInfo.setScreenHeight(screenHeight);
                    // getConfigPath receives configInfo itself, so it sees the values assigned by
                    // the setters above; those assignments must stay before this call.
                    configInfo.setPath(PathUtils.getConfigPath(configInfo));
                    configInfo.setScreenWidth(screenWidth);
                    IotLog.debug("JsonParser", "[parseConfigInfo] configInfo path:" + configInfo.getPath());
                } else if (result.code == 1002) {
                    // A 1002 response puts the server's timestamp into delay; a missing or
                    // non-numeric value gives 0.
                    result.delay = jsonObject.optLong("timestamp", 0L);
                }
            } catch (Exception ex) {
                IotLog.debug("JsonParser", "[parseConfigInfo] ex:" + ex.getMessage());
            }
        }
        return result;
    }

    /**
     * Same flow as parseConfigInfo, but "data" is a single object rather than an array. A missing
     * or non-object "data" throws after the code is stored, leaving pluginInfo unchanged.
     */
    public static QueryResults.Result parseSdkInfo(String data, PluginInfo pluginInfo) {
        QueryResults.Result result = new QueryResults.Result();
        if (!TextUtils.isEmpty(data) && pluginInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                result.code = jsonObject.optInt("code");
                if (result.code == 200) {
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    int pluginId = dataJson.optInt("pluginId");
                    String name = dataJson.optString("pluginName");
                    String packageName = dataJson.optString("packageName");
                    String manufacturerId = dataJson.optString("manufacturerId");
                    String downloadUri = dataJson.optString("filePath");
                    String md5 = dataJson.optString("fileMd5");
                    // The certificate digest is kept apart from the file's own md5 and stored as
                    // the sign digest.
                    String digest = dataJson.optString("certMd5");
                    int versionCode = dataJson.optInt("fileVersionCode");
                    pluginInfo.setManufacturerId(manufacturerId);
                    pluginInfo.setPluginId(pluginId);
                    pluginInfo.setVersionCode(versionCode);
                    pluginInfo.setPluginName(name);
                    pluginInfo.setSdkPackageName(packageName);
                    pluginInfo.setMd5(md5);
                    pluginInfo.setSignDigest(digest);
                    pluginInfo.setDownloadUri(downloadUri);
                    // Update time comes from the local clock at parse time, not from the response.
                    pluginInfo.setUpdateTime(System.currentTimeMillis());
                    // The path depends only on the manufacturer id, read back from the setter
                    // above.
                    pluginInfo.setPath(PathUtils.getApkPath(pluginInfo.getManufacturerId()));
                } else if (result.code == 1002) {
                    result.delay = jsonObject.optLong("timestamp", 0L);
                }
            } catch (Exception ex) {
                IotLog.debug("JsonParser", "[parseSdkInfo] ex:" + ex.getMessage());
            }
        }
        return result;
    }

    /**
     * Same flow as parseSdkInfo; note the file id is read from the key "Id" with a capital I.
     */
    public static QueryResults.Result parseRulesInfo(String data, RulesInfo rulesInfo) {
        QueryResults.Result result = new QueryResults.Result();
        if (!TextUtils.isEmpty(data) && rulesInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                result.code = jsonObject.optInt("code");
                if (result.code == 200) {
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    int fileId = dataJson.optInt("Id");
                    int fileType = dataJson.optInt("rulesFileType");
                    int fileVersionCode = dataJson.optInt("fileVersionCode");
                    String filePath = dataJson.optString("filePath");
                    String fileMd5 = dataJson.optString("fileMd5");
                    rulesInfo.setFileId(fileId);
                    rulesInfo.setFileType(fileType);
                    rulesInfo.setFileVersionCode(fileVersionCode);
                    // The path is derived from the version code alone, so each version maps to its
                    // own path.
                    rulesInfo.setPath(PathUtils.getRulePath(fileVersionCode));
                    rulesInfo.setMd5(fileMd5);
                    rulesInfo.setCreateTime(System.currentTimeMillis());
                    rulesInfo.setDownloadUri(filePath);
                    // State 0 and percent 1 are fixed values written for every 200 response,
                    // whatever the server sent.
                    rulesInfo.setDownloadState(0);
                    rulesInfo.setDownloadPercent(1);
                    IotLog.debug("JsonParser", "[parseRulesInfo] rulesInfo path :" + rulesInfo.getPath());
                } else if (result.code == 1002) {
                    result.delay = jsonObject.optLong("timestamp", 0L);
                }
            } catch (Exception ex) {
                IotLog.debug("JsonParser", "[parseRulesInfo] ex:" + ex.getMessage());
            }
        }
        return result;
    }
}
