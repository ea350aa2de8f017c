package com.vivo.iot.iotservice;

/**
 * Callback a target message may carry to its gamepad proxy.
 */
public interface TargetCallback {
}
