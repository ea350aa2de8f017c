/*
 * An unchecked exception carrying an int code, so download and request failures can unwind to one
 * handler that reads the code.
 */
package com.vivo.upgrade.library.common;

/**
 * A failed request or download; the code is the result code handed to the listener.
 */
public final class DownloadException extends RuntimeException {
    private final int code;

    public DownloadException(int code) {
        this(code, "error code " + code);
    }

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
