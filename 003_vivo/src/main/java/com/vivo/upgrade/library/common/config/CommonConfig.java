/*
 * Singleton holding the application context, taken from whatever context init receives, so a
 * passed activity is not the one kept.
 */
package com.vivo.upgrade.library.common.config;

import android.content.Context;

/**
 * The application context the SDK's settings are kept in, set once by UpgradeManager.init.
 */
public final class CommonConfig {
    private static final CommonConfig INSTANCE = new CommonConfig();
    public Context context;

    private CommonConfig() {}

    public static CommonConfig getInstance() {
        return INSTANCE;
    }

    public final void init(Context context) {
        // The context stays null until init runs.
        this.context = context.getApplicationContext();
    }
}
