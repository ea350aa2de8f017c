package com.zenverex.sdk.ota;

import android.content.Context;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class DfuListenerRegistry {

    private static boolean registered = false;

    public static void register(Context context, DfuProgressListener listener) {
        if (!registered) {
            registered = true;
            DfuServiceListenerHelper.registerProgressListener(context, listener);
        }
    }

    public static void unregister(Context context, DfuProgressListener listener) {
        if (registered) {
            registered = false;
            DfuServiceListenerHelper.unregisterProgressListener(context, listener);
        }
    }

}
