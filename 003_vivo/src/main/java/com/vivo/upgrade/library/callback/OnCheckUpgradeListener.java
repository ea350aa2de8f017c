/*
 * Callback for an upgrade check: a result code and the update details.
 */
package com.vivo.upgrade.library.callback;

import com.vivo.upgrade.library.data.AppUpgradeInfo;

public interface OnCheckUpgradeListener {
    void onCheckUpgrade(int code, AppUpgradeInfo info);
}
