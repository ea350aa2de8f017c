/*
 * A checked exception that carries only a message, so callers must declare it or catch it.
 */
package com.vivo.iot.sdk.exception;

public class ScanException extends Exception {
    public ScanException(String scanParameterError) {
        super(scanParameterError);
    }
}
