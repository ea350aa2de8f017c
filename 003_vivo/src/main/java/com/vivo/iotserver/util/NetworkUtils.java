/*
 * Reports the connected network from ConnectivityManager, reached through the application held in
 * PluginConfig, and gates network use on both user consent and connectivity.
 */
package com.vivo.iotserver.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) PluginConfig.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like having no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * The type of the connected network, such as ConnectivityManager.TYPE_WIFI, or -1 when there
     * is none.
     */
    public static int getNetworkType() {
        NetworkInfo info = getActiveNetwork();
        // A network that is active but not connected still counts as none, giving -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isNetworkAvailable() {
        return getNetworkType() != -1;
    }

    /**
     * Network use is allowed once the user has agreed to it and a network is connected.
     */
    public static boolean isNetworkAllowed() {
        return IotServerUtils.isUserInstructionAllowed() && isNetworkAvailable();
    }
}
