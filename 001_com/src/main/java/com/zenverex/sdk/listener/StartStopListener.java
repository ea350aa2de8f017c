/*
 * Two callbacks, onStart and onStop, neither with arguments or results.
 */
package com.zenverex.sdk.listener;

/**
 * Told when a test (the pointer-location view) starts and stops.
 */
public interface StartStopListener {

    void onStart();

    void onStop();
}
