/*
 * Keeps a persisted count of upgrades in a shared-preferences file, read with a default of 0 and
 * written asynchronously.
 */
package com.zenverex.sdk.ota;

import android.content.Context;
import android.content.SharedPreferences;

public class UpgradeStatistics {
    private static final String PREFS_NAME = "upgrade_statistics";
    private static final String KEY_UPGRADE_TIMES = "upgrade_times";
    private static UpgradeStatistics instance;

    private final SharedPreferences prefs;

    private UpgradeStatistics(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    /**
     * Created once from the first context passed in; later calls return the same instance and
     * ignore their context.
     */
    public static UpgradeStatistics getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradeStatistics(context);
        }
        return instance;
    }

    // 获取 key 对应的值
    public int getUpgradeTimes() {
        return prefs.getInt(KEY_UPGRADE_TIMES, 0);
    }

    // 更新 key 对应的值
    public void setUpgradeTimes(int upgradeTimes) {
        // apply updates the in-memory value at once, so getUpgradeTimes sees it immediately, while
        // the write to disk may happen later.
        prefs.edit().putInt(KEY_UPGRADE_TIMES, upgradeTimes).apply();
    }
}
