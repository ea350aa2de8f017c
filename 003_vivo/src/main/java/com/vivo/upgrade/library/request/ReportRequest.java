/*
 * Base for report requests: it creates them without a RequestCallback, and its failure-detail
 * setters do nothing but return this for chaining, so a subclass must override them to keep the
 * values.
 */
package com.vivo.upgrade.library.request;

import android.content.Context;

public abstract class ReportRequest extends BaseRequest {
    public ReportRequest(ServerEndpoint serverEndpoint) {
        super(serverEndpoint, null);
    }

    /**
     * Always produces a DataReportRequest through its general constructor.
     */
    public static ReportRequest create(Context context, String packageName, ServerEndpoint serverEndpoint, int level, int origin, int targetVerCode, int option) {
        return new DataReportRequest(context, packageName, serverEndpoint, level, origin, targetVerCode, option);
    }

    public ReportRequest setFailedType(String failedType) {
        return this;
    }

    public ReportRequest setReason(String reason) {
        return this;
    }

    public ReportRequest setRequestUrl(String requestUrl) {
        return this;
    }

    public ReportRequest setDownloadUrl(String downloadUrl) {
        return this;
    }

    public abstract void setWlanUpgrade(String wlanUpgrade);
}
