/*
 * Closes cursors and streams without throwing, so cleanup in finally blocks can't mask the
 * original error; close is an alias of closeQuietly.
 */
package com.vivo.iotserver.util;

import android.database.Cursor;

import java.io.Closeable;

public class CursorUtils {

    public static void closeCursor(Cursor cursor) {
        // Checking isClosed first keeps an already closed cursor from being closed again.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Null is ignored, and a failure to close is only logged.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                IotLog.debug("CursorUtils", "[closeQuietly] ex:" + e.getMessage());
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }
}
