/*
 * Single-method callback with no return value. The flag is its only input.
 */
package com.zenverex.sdk.listener;

/**
 * Told when the key-mapping overlay closes, and whether its changes are to be kept.
 */
public interface ToggleListener {
    void onBack(boolean save);
}
