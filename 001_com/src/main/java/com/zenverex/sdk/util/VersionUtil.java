/*
 * Splits both strings on dots and compares the parts as integers from left to right, treating a
 * missing part as 0.
 */
package com.zenverex.sdk.util;

/**
 * Compares dotted version strings part by part as numbers ("1.10" is newer than "1.9").
 */
public class VersionUtil {

    /**
     * @return -1 if a is older than b, 0 if they are the same, 1 if a is newer
     * @throws NumberFormatException if a part is not a number
     */
    public static int compare(String a, String b) {
        String[] partsA = a.trim().split("\\.");
        String[] partsB = b.trim().split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            // Example: "1.2" against "1.2.0" pads the missing third part to 0, so the result is 0;
            // "1.10" against "1.9" compares 10 with 9 and returns 1.
            int x = i < partsA.length ? Integer.parseInt(partsA[i].trim()) : 0;
            int y = i < partsB.length ? Integer.parseInt(partsB[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
