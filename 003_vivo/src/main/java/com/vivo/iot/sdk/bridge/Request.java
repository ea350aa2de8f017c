/*
 * Holds the data of one bridge call so it can be replayed later: the connection to call, two
 * payload objects, a callback, optional vendor info and a serial number. RetryOperation reads
 * extra and extra2 as Strings and callback as an IVOptCallback. Equality depends only on the
 * identity of extra, extra2 and callback.
 */
package com.vivo.iot.sdk.bridge;

import com.vivo.iot.sdk.core.entity.SdkVendorInfo;

public class Request {

    BridgeConnection connection;

    Object callback;

    Object extra;

    Object extra2;

    SdkVendorInfo sdkVendorInfo;

    /**
     * Set by whoever queues the request; not part of equals or hashCode.
     */
    private int serial;

    /**
     * Every other constructor chains here, then adds extra2, sdkVendorInfo or both.
     */
    Request(BridgeConnection connection, Object extra, Object callback) {
        this.connection = connection;
        this.extra = extra;
        this.callback = callback;
    }

    Request(BridgeConnection connection, Object extra, Object extra2, Object callback) {
        this(connection, extra, callback);
        this.extra2 = extra2;
    }

    Request(BridgeConnection connection, Object extra, Object extra2, SdkVendorInfo sdkVendorInfo, Object callback) {
        this(connection, extra, callback);
        this.extra2 = extra2;
        this.sdkVendorInfo = sdkVendorInfo;
    }

    Request(BridgeConnection connection, Object extra, SdkVendorInfo sdkVendorInfo, Object callback) {
        this(connection, extra, callback);
        this.sdkVendorInfo = sdkVendorInfo;
    }

    public SdkVendorInfo getSdkVendorInfo() {
        return sdkVendorInfo;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public int getSerial() {
        return serial;
    }

    /**
     * Uses the 37-multiplier pattern with seed 23, and 851 equals 37*23. With all three fields set
     * the result is 37*(37*(851+h(extra))+h(extra2))+h(callback); with all three null it is 23.
     */
    @Override
    public int hashCode() {
        int result = 23;

        if (extra != null) {
            result = 851 + extra.hashCode();
        }
        if (extra2 != null) {
            result = 37 * result + extra2.hashCode();
        }

        if (callback != null) {
            result = 37 * result + callback.hashCode();
        }

        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        try {
            Request that = (Request) obj;
            if (this.extra != that.extra) return false;
            if (this.extra2 != that.extra2) return false;
            if (this.callback != that.callback) return false;
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public Object getExtra() {
        return extra;
    }

    public Object getExtra2() {
        return extra2;
    }

}
