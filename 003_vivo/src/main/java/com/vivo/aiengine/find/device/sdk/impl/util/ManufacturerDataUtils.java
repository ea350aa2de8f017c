/*
 * Turns manufacturer data bytes into hex text.
 */
package com.vivo.aiengine.find.device.sdk.impl.util;

import org.apache.commons.codec.binary.Hex;

public class ManufacturerDataUtils {
    /**
     * Manufacturer data bytes as lower-case hex for the scan request, or null when there are none.
     */
    public static Object format(byte[] data) {
        // Each byte gives two hex digits, so {0x0F, 0xA0} becomes "0fa0".
        return data == null ? null : Hex.encodeHexString(data);
    }
}
