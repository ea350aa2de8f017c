/*
 * Lifecycle stages of one upgrade, from idle through the check to the download outcome.
 */
package com.vivo.upgrade.library.common;

public enum UpgradeState {
    INIT,
    CHECK_UPGRADING,
    CHECK_DONE,
    CHECK_FAILED,
    DOWNLOADING,
    DOWNLOAD_SUCCESS,
    DOWNLOAD_FAILED,
    DOWNLOAD_CANCELED
}
