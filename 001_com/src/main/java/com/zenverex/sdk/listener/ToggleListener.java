package com.zenverex.sdk.listener;

/**
 * Told when the key-mapping overlay is closed; save says whether the layout was kept.
 */
public interface ToggleListener {

    void onBack(boolean save);
}
