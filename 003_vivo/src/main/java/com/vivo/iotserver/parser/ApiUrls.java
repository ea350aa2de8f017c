/*
 * Maps a request type code to its endpoint URL, then rewrites that URL from the
 * persist.iotserver.ip system property so one device setting can point every request at the test
 * server or at another host over plain http. The property is read again on each call, so a change
 * takes effect on the next request.
 */
package com.vivo.iotserver.parser;

import android.text.TextUtils;

import com.vivo.iotserver.util.SystemPropertyHelper;

public class ApiUrls {

    public static final int API_QUERY_SDK_INFO = 1;

    public static final int API_QUERY_CONFIG_MAPPING_INFO = 2;

    public static final int API_QUERY_RULES_FILE_INFO = 4;

    public static String getUrl(int type) {
        String url = "";
        // An unrecognized type leaves url empty, and neither rewrite below changes that.
        switch (type) {
            case API_QUERY_SDK_INFO:
                url = "https://device-api.example/api/v1/peripheral/plugin/query";
                break;
            case API_QUERY_CONFIG_MAPPING_INFO:
                url = "https://device-api.example/api/v1/peripheral/config/query";
                break;
            case API_QUERY_RULES_FILE_INFO:
                url = "https://device-api.example/api/v1/peripheral/rules/file";
                break;
        }
        String host = SystemPropertyHelper.SystemProperties.getProperty("persist.iotserver.ip");
        if (TextUtils.equals("test", host)) {
            // The host is swapped before the scheme, so the test server is reached over http.
            url = url.replace("device-api.example", "device-api-test.example").replace("https", "http");
        } else if (!TextUtils.isEmpty(host)) {
            // Any other value is the host[:port] of a server on this machine's network, spoken to
            // over plain http.
            url = url.replace("https://device-api.example", "http://" + host);
        }
        return url;
    }

    /**
     * True when the property is unset and also when it holds a custom host; only the exact value
     * "test" counts as non-production.
     */
    public static boolean isProduction() {
        String host = SystemPropertyHelper.SystemProperties.getProperty("persist.iotserver.ip");
        return !TextUtils.equals("test", host);
    }
}
