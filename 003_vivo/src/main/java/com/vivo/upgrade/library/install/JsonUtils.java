/*
 * Thin wrappers over org.json's opt methods, so parsing code gets defaults instead of a
 * JSONException.
 */
package com.vivo.upgrade.library.install;

import org.json.JSONObject;

/**
 * Reads a field of a JSON object; a missing field gives 0 or null.
 */
public final class JsonUtils {
    private JsonUtils() {}

    public static int getInt(String key, JSONObject json) {
        return json.optInt(key);
    }

    public static long getLong(String key, JSONObject json) {
        return json.optLong(key);
    }

    public static String getString(String key, JSONObject json) {
        // isNull also catches an explicit JSON null, which optString would turn into the text
        // null.
        return json.isNull(key) ? null : json.optString(key);
    }

    public static JSONObject getJSONObject(String key, JSONObject json) {
        return json.optJSONObject(key);
    }
}
