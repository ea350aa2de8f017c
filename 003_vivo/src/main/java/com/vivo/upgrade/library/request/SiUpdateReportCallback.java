/*
 * Result handler for origin 134 report requests: it logs the response body and returns the same
 * string unchanged as the result for the request callback.
 */
package com.vivo.upgrade.library.request;

import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.request.response.ResultCallback;

final class SiUpdateReportCallback implements ResultCallback {
    final DataReportRequest request;

    SiUpdateReportCallback(DataReportRequest dataReportRequest) {
        this.request = dataReportRequest;
    }

    @Override // com.vivo.upgrade.library.request.response.ResultCallback
    public final Object onResult(String body) {
        Logger.debug("EnableDataBuried", "report result: ".concat(String.valueOf(body)));
        return body;
    }
}
