/*
 * Reports whether the GPS location provider is enabled, giving false when the system returns no
 * LocationManager.
 */
package com.zenverex.sdk.util;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtil {

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
