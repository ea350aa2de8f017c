/*
 * Asks a firmware server whether a newer version exists for a device model. The current version,
 * model name, a beta flag of 0 and the app's version name are sent as GET parameters, and the
 * reply is parsed by UpdateCheckCallback and handed to the caller's listener as the version state
 * entity or an exception.
 */
package com.zenverex.sdk.ota;

import android.content.Context;

import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.sdk.http.HttpClient;
import com.zenverex.sdk.ota.entity.GameSirersionsState;

import java.util.HashMap;
import java.util.Map;

public class FirmwareUpdateChecker {
    private static final String tag = "m";
    private static final String checkUrl = "https://firmware.example/firmware/update/x1/device.php";
    private static final String testUrl = "https://iot-test.example/api/v1/vendor/firmware/update";
    private static final String globalUrl = "https://iot-peripheral-global.example/api/v1/vendor/firmware/update";


    public static void checkUpdate(Context context, String model, String currentVersion, OtaResultListener<GameSirersionsState, Exception> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("ver", currentVersion);
        params.put("beta", "0");
        params.put("name", model);
        // The app version is looked up from this app's own package name.
        params.put("appver", AndroidUtils.getVersionName(context, context.getPackageName()));
        // The setting "firmware.check.url" points the check at another server, e.g. on this machine.
        HttpClient.doGet(System.getProperty("firmware.check.url", checkUrl), params, new UpdateCheckCallback(callback));
    }


}
