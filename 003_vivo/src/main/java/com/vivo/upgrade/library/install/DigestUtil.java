/*
 * Hashes with SHA-256 and formats the result as fixed-width hex; files are streamed in 8 KB
 * blocks, so apks of any size use constant memory.
 */
package com.vivo.upgrade.library.install;

import com.vivo.upgrade.library.common.log.Logger;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * SHA-256 in lower-case hex: of an apk, as the server's apkSha256 gives it, and of an IMEI, so that
 * the IMEI itself is never sent.
 */
public final class DigestUtil {
    private DigestUtil() {}

    /**
     * Null when the file can't be read.
     */
    public static String digestFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int n;
            // Loops until read reports end of stream; each block is hashed only up to n bytes.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            Logger.error("DigestUtil", "digest", path, "failed:", e.getMessage());
            return null;
        }
    }

    public static String encodeImei(String imei) {
        try {
            // A null imei throws inside the try and yields an empty string.
            return toHex(MessageDigest.getInstance("SHA-256").digest(imei.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        // BigInteger drops leading zero bytes, so the width pad restores them: 32 bytes give
        // %064x, and a digest starting with 0x0A keeps its leading 0.
        return String.format("%0" + (bytes.length * 2) + "x", new BigInteger(1, bytes));
    }
}
