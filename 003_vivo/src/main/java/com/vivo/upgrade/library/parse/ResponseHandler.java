/*
 * Turns the upgrade query response JSON into an UpgradeInfo and codes the outcome in state. A
 * non-zero retcode gives 300, and success with no data object gives 200. Success with data gives
 * 210 plus the package, version, download, checksum and protocol fields. Parse errors are logged
 * and the partly filled object is still returned, never null.
 */
package com.vivo.upgrade.library.parse;

import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.UpgradeInfo;
import com.vivo.upgrade.library.install.JsonUtils;
import com.vivo.upgrade.library.request.response.ResultCallback;

import org.json.JSONObject;

public final class ResponseHandler implements ResultCallback {
    @Override
    public final Object onResult(String upgradeJsonStr) {
        return parseUpgradeData(upgradeJsonStr);
    }

    private static UpgradeInfo parseUpgradeData(String apkInfoStr) {
        UpgradeInfo info = new UpgradeInfo();
        try {
            JSONObject json = new JSONObject(apkInfoStr);
            info.state = JsonUtils.getInt("retcode", json);
            info.message = JsonUtils.getString("message", json);
            Logger.info("JsonParseManager", "praseQueryUpgradeData", "state>>", info.state);
            // Only retcode 0 counts as success; any other is replaced by 300, so the server's code
            // is lost while its message is kept.
            if (info.state != 0) {
                info.state = 300;
                Logger.error("JsonParseManager", "praseQueryUpgradeData", "server failed");
                return info;
            }
            JSONObject dataObj = JsonUtils.getJSONObject("data", json);
            if (dataObj == null) {
                info.state = 200;
                return info;
            }
            // 210 is set before the fields are read, so an error partway through still returns 210
            // with the later fields unset.
            info.state = 210;
            info.pkgName = JsonUtils.getString("pkgName", dataObj);
            info.versionCode = JsonUtils.getInt("versionCode", dataObj);
            info.versionName = JsonUtils.getString("versionName", dataObj);
            info.downloadUrl = JsonUtils.getString("downloadUrl", dataObj);
            info.apkSize = JsonUtils.getInt("apkSize", dataObj);
            info.apkSha256 = JsonUtils.getString("apkSha256", dataObj);
            info.level = JsonUtils.getInt("level", dataObj);
            info.allowSiUpdate = JsonUtils.getInt("allowSiUpdate", dataObj);
            info.notifyContent = JsonUtils.getString("notifyContent", dataObj);
            info.protocolCode = JsonUtils.getLong("protocolCode", dataObj);
            info.protocolContent = JsonUtils.getString("protocolContent", dataObj);
            info.protocolTitle = JsonUtils.getString("protocolTitle", dataObj);
            info.protocolUrl = JsonUtils.getString("protocolUrl", dataObj);
        } catch (Exception e) {
            // A response that isn't JSON fails at the constructor, leaving state at UpgradeInfo's
            // default.
            Logger.error("JsonParseManager", "parse upgrade info error. " + e.getMessage());
        }
        return info;
    }
}
