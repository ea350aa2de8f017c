package com.vivo.upgrade.library.request;

import android.content.Context;

/**
 * Base for report requests, which go out with no RequestCallback, so execute() delivers neither
 * success nor error to any caller.
 */
public abstract class ReportRequest extends BaseRequest {
    public ReportRequest(ServerEndpoint serverEndpoint) {
        super(serverEndpoint, null);
    }

    public static ReportRequest create(Context context, String str, ServerEndpoint serverEndpoint, int i, int i2, int i3, int i4) {
        return new DataReportRequest(context, str, serverEndpoint, i, i2, i3, i4);
    }

    /**
     * The base setters only return this; subclasses override them to store the value and keep
     * chaining.
     */
    public ReportRequest setFailedType(String str) {
        return this;
    }

    public ReportRequest setReason(String str) {
        return this;
    }

    public ReportRequest setRequestUrl(String str) {
        return this;
    }

    public ReportRequest setDownloadUrl(String str) {
        return this;
    }

    public abstract void setWlanUpgrade(String str);
}
