/*
 * Declares two reporting calls: a status code with a message, and a detailed event record.
 */
package com.vivo.iot.sdk.core.iotfaces;

public interface EventReporter {
    void reportStatus(int status, String msg);

    void reportDetails(String vendor, String source, String type, String action, String ext1, String ext2);
}
