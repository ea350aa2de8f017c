/*
 * Builds the form parameters for report requests; the set of fields depends on the origin code
 * chosen at construction. Callers create an instance and may fill in failure details through the
 * chained setters; BaseRequest then calls buildParams. buildParams merges NetUtil's common fields,
 * device identifiers, a signing step and the origin-specific fields, and NetUtil appends network
 * data last. The attached result callback only logs the response body and passes it through.
 */
package com.vivo.upgrade.library.request;

import android.content.Context;
import android.os.Build;

import com.vivo.upgrade.library.UpgradeManager;
import com.vivo.upgrade.library.install.IdentifierUtil;
import com.vivo.upgrade.library.install.PathUtils;
import com.vivo.upgrade.library.util.DeviceInfoUtil;
import com.vivo.upgrade.library.util.ParamSigner;
import com.vivo.upgrade.library.common.log.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class DataReportRequest extends ReportRequest {
    private Context context;
    private String downloadUrl;
    private String failedType;
    private String packageName;
    private String reason;
    private String requestUrl;
    private boolean manual = false;
    private int level = -1;
    private int origin = -1;
    private int targetVerCode = -1;
    private int option = 0;
    private int allowSiUpdate = 0;
    private String wlanUpgrade = "";

    /**
     * General constructor: origin selects which optional fields buildParams adds, and option is
     * sent only when origin is 116.
     */
    public DataReportRequest(Context context, String packageName, ServerEndpoint serverEndpoint, int level, int origin, int targetVerCode, int option) {
        super(serverEndpoint);
        this.context = context;
        this.packageName = packageName;
        this.level = level;
        this.origin = origin;
        this.targetVerCode = targetVerCode;
        this.option = option;
        this.resultHandler = new DataReportCallback(this);
    }

    /**
     * Constructor for the 134 origin: buildParams therefore adds allowSiUpdate, and the response
     * goes to SiUpdateReportCallback.
     */
    public DataReportRequest(Context context, String packageName, ServerEndpoint serverEndpoint, int level, int targetVerCode, int allowSiUpdate) {
        super(serverEndpoint);
        this.context = context;
        this.packageName = packageName;
        this.level = level;
        this.origin = 134;
        this.targetVerCode = targetVerCode;
        this.option = 0;
        this.allowSiUpdate = allowSiUpdate;
        this.resultHandler = new SiUpdateReportCallback(this);
    }

    @Override // com.vivo.upgrade.library.request.ReportRequest
    public final ReportRequest setFailedType(String failedType) {
        // Stored locally because buildParams reads the field; the super call only returns this for
        // chaining.
        this.failedType = failedType;
        return super.setFailedType(failedType);
    }

    @Override // com.vivo.upgrade.library.request.ReportRequest
    public final ReportRequest setReason(String reason) {
        this.reason = reason;
        return super.setReason(reason);
    }

    @Override // com.vivo.upgrade.library.request.ReportRequest
    public final ReportRequest setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return super.setRequestUrl(requestUrl);
    }

    @Override // com.vivo.upgrade.library.request.ReportRequest
    public final ReportRequest setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return super.setDownloadUrl(downloadUrl);
    }

    @Override // com.vivo.upgrade.library.request.ReportRequest
    public final void setWlanUpgrade(String wlanUpgrade) {
        // Sent only when origin is 14.
        this.wlanUpgrade = wlanUpgrade;
    }

    @Override // com.vivo.upgrade.library.request.BaseRequest
    protected final Map buildParams() {
        NetUtil netUtil = new NetUtil(this.context, this.packageName);
        Map params = netUtil.addCommonParams(new HashMap());
        params.put("product", DeviceInfoUtil.getProduct());
        // Overseas regions send guid and gaid; elsewhere, on API 29 and later, vaid, oaid and aaid
        // come from the UpgradeManager identifier, and they are left out when it is null.
        if (PathUtils.isOverseaRegion()) {
            params = IdentifierUtil.putGaid(IdentifierUtil.putGuid(params, "guid"));
        } else if (Build.VERSION.SDK_INT >= 29) {
            if (UpgradeManager.getInstance().identifier != null) {
                params.put("vaid", UpgradeManager.getInstance().identifier.getVaid());
                params.put("oaid", UpgradeManager.getInstance().identifier.getOaid());
                params.put("aaid", UpgradeManager.getInstance().identifier.getAaid());
            } else {
                Logger.debug("DeviceIdentifierUtil", "mAdapterAndroidQ is null!");
            }
        }
        // IMEI and the value putSn stores under the key dsn are added before ParamSigner.sign;
        // every field below is put into the map that sign returned.
        Map signParams = ParamSigner.sign(IdentifierUtil.putSn(IdentifierUtil.putImei(params, this.context), this.context, "dsn"));
        signParams.put("pkgName", netUtil.getPackageName());
        signParams.put("targetVerCode", Integer.toString(this.targetVerCode));
        signParams.put("manual", this.manual ? "1" : "0");
        // Example: with the 134 constructor, origin is 134, so allowSiUpdate is added and none of
        // the 14 or 105 to 107 branches apply.
        if (this.origin == 116) {
            signParams.put("option", Integer.toString(this.option));
        }
        if (this.origin == 134) {
            signParams.put("allowSiUpdate", Integer.toString(this.allowSiUpdate));
        }
        signParams.put("origin", Integer.toString(this.origin));
        signParams.put("level", Integer.toString(this.level));
        signParams.put("locale", Locale.getDefault().getLanguage());
        signParams.put("country", Locale.getDefault().getCountry());
        signParams.put("countrycode", PathUtils.getCountryRegion());
        // The failure fields differ by origin: 105 carries request_url, 106 carries download_url,
        // and 107 carries neither; a detail that was never set is null here, and encodeParams
        // writes it as the text null.
        if (this.origin == 14) {
            signParams.put("wlanUpgrade", this.wlanUpgrade);
        } else if (this.origin == 105) {
            signParams.put("failed_type", this.failedType);
            signParams.put("reason", this.reason);
            signParams.put("request_url", this.requestUrl);
        } else if (this.origin == 106) {
            signParams.put("failed_type", this.failedType);
            signParams.put("reason", this.reason);
            signParams.put("download_url", this.downloadUrl);
        } else if (this.origin == 107) {
            signParams.put("failed_type", this.failedType);
            signParams.put("reason", this.reason);
        }
        // Network type, uptime and s are added last, after signing.
        return netUtil.addNetworkInfo(signParams);
    }
}
