/*
 * Writes a controller's upgrade status and address to the log under a fixed tag. dispatch does
 * nothing else, so no listener is called.
 */
package firmware.upgrade.status;

import com.zenverex.gwlibrary.log.Logger;

/**
 * Reports a firmware upgrade's status (0 not started, 1 upgrading, 2 ended) for a controller.
 */
public class UpgradeStatusNotifier {

    private static final String TAG = "UpgradeStatusNotifier";

    public static void dispatch(int status, String deviceAddress) {
        Logger.info(TAG, "upgrade status of " + deviceAddress + ": " + status);
    }
}
