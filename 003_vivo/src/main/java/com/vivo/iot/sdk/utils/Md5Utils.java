/*
 * Hashes a file's content with commons-codec MD5, mapping any read failure to an empty string
 * instead of an exception.
 */
package com.vivo.iot.sdk.utils;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class Md5Utils {
    /**
     * Lower-case hex MD5 of the file's content, or "" when it can't be read.
     */
    public static String getMD5ByFile(File file) {
        // The stream closes on success and on failure alike.
        try (InputStream in = new FileInputStream(file)) {
            return DigestUtils.md5Hex(in);
        } catch (Exception e) {
            return "";
        }
    }
}
