/*
 * Single-method parser hook a request uses to convert the raw body.
 */
package com.vivo.upgrade.library.request.response;

/**
 * Turns a response body into the object handed to the request's callback.
 */
public interface ResultCallback {
    Object onResult(String body);
}
