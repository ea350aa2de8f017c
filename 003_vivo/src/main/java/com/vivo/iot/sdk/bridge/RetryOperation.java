/*
 * Replays a queued Request: only action "invoke" acts, calling the stored connection's
 * quickAppInvokeInner with extra, extra2 and callback. Returns -1 for a null request, else 0, even
 * for unknown actions or failures, which are only printed.
 */
package com.vivo.iot.sdk.bridge;

import com.vivo.iot.host.remote.IVOptCallback;
import com.vivo.iot.sdk.service.IpcOperation;

public class RetryOperation implements IpcOperation<Request> {

    public static final String invoke = "invoke";

    @Override
    public int ipcOperation(Request request,String action) {
        if (request == null) {
            return -1;
        }
        try {
            switch (action) {
                case invoke:
                    BridgeConnection bridgeConnection = request.connection;
                    bridgeConnection.quickAppInvokeInner((String) request.getExtra(), (String) request.getExtra2(),(IVOptCallback) request.callback);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
