/*
 * Builds and sends the upgrade check for one package with origin 1. buildParams collects common
 * fields and identifiers through NetUtil and signs them. It then adds SIM data, patch support, the
 * APK's digest and locale, and NetUtil appends network info last. ResponseHandler parses the
 * reply, and on failure onError reports to UpgradeManager before the callback is told.
 */
package com.vivo.upgrade.library.request;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.upgrade.library.UpgradeManager;
import com.vivo.upgrade.library.install.DigestUtil;
import com.vivo.upgrade.library.install.IdentifierUtil;
import com.vivo.upgrade.library.install.PathUtils;
import com.vivo.upgrade.library.install.StorageUtil;
import com.vivo.upgrade.library.util.DeviceInfoUtil;
import com.vivo.upgrade.library.util.ParamSigner;
import com.vivo.upgrade.library.util.SettingsUtil;
import com.vivo.upgrade.library.common.DownloadException;
import com.vivo.upgrade.library.parse.ResponseHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UpgradeCheckRequest extends BaseRequest {
    private static final String TAG = UpgradeCheckRequest.class.toString();
    private Context context;
    private boolean manual;
    private String packageName;
    private boolean supportPatch;

    public UpgradeCheckRequest(Context context, String packageName, ServerEndpoint serverEndpoint, RequestCallback requestCallback) {
        super(serverEndpoint, requestCallback);
        // Sent as supPatch=1.
        this.supportPatch = true;
        this.manual = false;
        this.context = context;
        this.packageName = packageName;
        // Turns the response body into the object given to callback.onSuccess.
        this.resultHandler = new ResponseHandler();
    }

    @Override // com.vivo.upgrade.library.request.BaseRequest
    protected final Map buildParams() {
        NetUtil netUtil = new NetUtil(this.context, this.packageName);
        Map params = netUtil.addCommonParams(new HashMap());
        if (PathUtils.isOverseaRegion()) {
            params = IdentifierUtil.putGaid(IdentifierUtil.putGuid(params, "guid"));
        } else if (Build.VERSION.SDK_INT >= 29) {
            params = IdentifierUtil.putVaid(params, "vaid");
        }
        Map signParams = ParamSigner.sign(IdentifierUtil.putSn(IdentifierUtil.putImei(params, this.context), this.context, "sn"));
        // If neither sn1 nor sn2 is found through SettingsUtil, uploadSimInfo runs before the
        // stored st and sn values are read below.
        boolean simInfoStored = false;
        if (SettingsUtil.getString(this.context.getContentResolver(), "sn1") != null || SettingsUtil.getString(this.context.getContentResolver(), "sn2") != null) {
            simInfoStored = true;
        }
        if (!simInfoStored) {
            StorageUtil.uploadSimInfo(this.context);
        }
        long sim1Time = StorageUtil.getLongSetting(this.context, "st1");
        // A stored value of 0 is sent as 0; otherwise it becomes the time elapsed since then, e.g.
        // stored 5000 with elapsedRealtime 65000 sends 60000.
        if (sim1Time != 0) {
            sim1Time = SystemClock.elapsedRealtime() - sim1Time;
        }
        signParams.put("st1", Long.toString(sim1Time));
        signParams.put("sn1", StorageUtil.getStringSetting(this.context, "sn1"));
        long sim2Time = StorageUtil.getLongSetting(this.context, "st2");
        if (sim2Time != 0) {
            sim2Time = SystemClock.elapsedRealtime() - sim2Time;
        }
        signParams.put("st2", Long.toString(sim2Time));
        signParams.put("sn2", StorageUtil.getStringSetting(this.context, "sn2"));
        signParams.put("ms", Integer.toString(SettingsUtil.getInt(this.context.getContentResolver(), "ms")));
        signParams.put("pkgName", netUtil.getPackageName());
        signParams.put("origin", Integer.toString(1));
        signParams.put("supPatch", this.supportPatch ? "1" : "0");
        // Digests the whole APK file on every call, and connect calls buildParams on each attempt;
        // an empty path sends an empty string.
        signParams.put("appSha256", TextUtils.isEmpty(netUtil.getApkPath()) ? "" : DigestUtil.digestFile(netUtil.getApkPath()));
        signParams.put("manual", this.manual ? "1" : "0");
        signParams.put("locale", Locale.getDefault().getLanguage());
        signParams.put("country", Locale.getDefault().getCountry());
        signParams.put("countrycode", PathUtils.getCountryRegion());
        signParams.put("build_number", DeviceInfoUtil.getBuildNumber());
        return netUtil.addNetworkInfo(signParams);
    }

    @Override // com.vivo.upgrade.library.request.BaseRequest
    protected final void onError(DownloadException downloadException, String failedUrl) {
        // failedUrl is null when the error happened before a connection was opened.
        UpgradeManager.getInstance().reportUpgradeError(this.context, this.packageName, String.valueOf(downloadException.getCode()), downloadException.getMessage(), failedUrl);
    }
}
