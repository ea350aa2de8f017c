/*
 * Unchecked exception wrapping a cause, with or without an extra message.
 */
package com.zenverex.sdk.util;

public class ReflectException extends RuntimeException{
    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReflectException(Throwable cause) {
        super(cause);
    }
}
