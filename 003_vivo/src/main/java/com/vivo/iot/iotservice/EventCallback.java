package com.vivo.iot.iotservice;

/**
 * Callback a gamepad event may carry; the plugin proxy hands it on to the gamepad proxy as the
 * event's target callback.
 */
public interface EventCallback extends TargetCallback {
}
