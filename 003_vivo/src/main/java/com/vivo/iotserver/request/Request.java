/*
 * Base for the request types, holding the manufacturer id, the LoadListener to report to, a
 * creation timestamp and a flag recording whether the callback has finished. Subclasses extend
 * isValid, equals and toString with their own fields and call super, so the base checks still
 * apply.
 */
package com.vivo.iotserver.request;

import android.text.TextUtils;

import com.vivo.iotserver.dispatch.LoadListener;

public class Request {
    private static String TAG = "Request";
    private String manufacturerId = "";
    /**
     * Taken once at construction; there is no setter.
     */
    private long timestamp = System.currentTimeMillis();
    private LoadListener callback = null;
    /**
     * Changed only through setCallbackFinish; within this class it is read only by the getter and
     * toString.
     */
    private boolean callbackFinished = false;

    public String getManufacturerId() {
        return this.manufacturerId;
    }

    public void setManufacturerId(String manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public LoadListener getCallback() {
        return this.callback;
    }

    public void setCallback(LoadListener callback) {
        this.callback = callback;
    }

    public boolean isCallbackFinish() {
        return this.callbackFinished;
    }

    public void setCallbackFinish(boolean callbackFinished) {
        this.callbackFinished = callbackFinished;
    }

    public boolean isValid() {
        // A null manufacturer id counts as empty here, so the request is rejected.
        return !TextUtils.isEmpty(this.manufacturerId) && this.callback != null;
    }

    public boolean equals(Object obj) {
        if (obj instanceof Request) {
            Request curRequest = (Request) obj;
            // Only the manufacturer id is compared; timestamp, callback and the finished flag are
            // ignored.
            return TextUtils.equals(this.manufacturerId, curRequest.getManufacturerId());
        }
        return false;
    }

    public int hashCode() {
        // setManufacturerId accepts null, which hashes to 0, the same value the default empty
        // string gives.
        return this.manufacturerId == null ? 0 : this.manufacturerId.hashCode();
    }

    public String toString() {
        return "Request{manufacturerId='" + this.manufacturerId + "', timestamp=" + this.timestamp + ", callback=" + (this.callback == null ? "null" : "set") + ", isCallbackFinish=" + this.callbackFinished + '}';
    }
}
