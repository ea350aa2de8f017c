/*
 * Keeps one process-wide set of DFU progress listeners, so each listener is registered with the
 * DFU library's listener helper at most once and removed only if it was added here.
 */
package com.zenverex.sdk.ota;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class DfuListenerRegistry {

    private static boolean registered = false;

    private static final Set<DfuProgressListener> listeners = new HashSet<>();

    /**
     * A listener already in the set is ignored, so calling register twice does not register it
     * twice with the helper.
     */
    public static void register(Context context, DfuProgressListener listener) {
        if (listeners.add(listener)) {
            registered = true;
            DfuServiceListenerHelper.registerProgressListener(context, listener);
        }
    }

    /**
     * Only listeners added through register are passed to the helper for removal; unknown ones are
     * ignored.
     */
    public static void unregister(Context context, DfuProgressListener listener) {
        if (listeners.remove(listener)) {
            registered = !listeners.isEmpty();
            DfuServiceListenerHelper.unregisterProgressListener(context, listener);
        }
    }

}
