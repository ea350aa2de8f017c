/*
 * Callback contract that receives either a plain string or an Android Intent.
 */
package com.vivo.iot.sdk.holders;

import android.content.Intent;

public interface PluginCallback {
    void handleString(String str);
    void handleIntent(Intent intent);
}
