/*
 * Closes a resource without throwing: null is skipped and a close failure is only printed.
 */
package com.vivo.iot.sdk.utils;

import java.io.Closeable;

public class VivoIoUtils {
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
