/*
 * Declares four lifecycle callbacks: onCreate, onStart, onResume and onDestroy.
 */
package com.zenverex.sdk.view;

public interface FirmwareUpgradeLifecycle {

    void onStart();

    void onResume();

    void onDestroy();

    void onCreate();
}
