/*
 * Content URIs for the provider's four tables; their paths match the patterns the provider
 * registers, so each routes to its table's operations.
 */
package com.vivo.iotserver.db;

import android.net.Uri;

public class ProviderUris {
    public static final Uri pluginUri = Uri.parse("content://com.vivo.iotserver.db.info/plugin");
    public static final Uri gameConfigsUri = Uri.parse("content://com.vivo.iotserver.db.info/game_configs");
    public static final Uri manufacturerUri = Uri.parse("content://com.vivo.iotserver.db.info/manufacturer");
    public static final Uri rulesFileUri = Uri.parse("content://com.vivo.iotserver.db.info/rules_file");
}
