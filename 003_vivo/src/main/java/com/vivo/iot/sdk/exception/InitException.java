/*
 * An unchecked exception that carries only a message.
 */
package com.vivo.iot.sdk.exception;

public class InitException extends RuntimeException {

    public InitException(String message) {
        super(message);
    }
}
