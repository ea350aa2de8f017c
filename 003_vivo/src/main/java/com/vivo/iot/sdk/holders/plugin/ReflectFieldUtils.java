/*
 * Wraps ReflectUtils.setField so that any failure, including the NullPointerException from a null
 * target, is printed instead of thrown.
 */
package com.vivo.iot.sdk.holders.plugin;

public class ReflectFieldUtils {
    /**
     * Like ReflectUtils.setField, but a missing or unwritable field is only logged.
     */
    public static void setFieldQuietly(Object target, String name, Object value) {
        try {
            ReflectUtils.setField(target, name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
