/*
 * Callback that delivers a single int value to its implementer.
 */
package com.zenverex.sdk.bluetooth.manager;

public interface ValueListener {
    void onValue(int value);
}
