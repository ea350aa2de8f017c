/*
 * Reads Android system properties through reflection, since android.os.SystemProperties is not
 * part of the public SDK.
 */
package com.vivo.iotserver.util;

public class SystemPropertyHelper {
    /**
     * Reads android.os.SystemProperties through reflection.
     */
    public static class SystemProperties {
        public static String getProperty(String key) {
            // An unset property reads as the empty default.
            return getProperty(key, "");
        }

        public static String getProperty(String key, String defVal) {
            String value = defVal;
            try {
                Class<?> clazz = ReflectUtils.forName("android.os.SystemProperties");
                value = (String) ReflectUtils.invokeStaticMethod(clazz, "get", new Class[]{String.class, String.class}, key, defVal);
            } catch (Exception e) {
                IotLog.debug("ReflectHelper", "[SystemProperties.get] ex:" + e.getMessage());
            }
            return value;
        }
    }
}
