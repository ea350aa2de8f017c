/*
 * Classifies the device into one of the ROM_* constants by matching substrings in the lower-cased
 * Build.MANUFACTURER. Each isX helper runs that classification again and compares the result to
 * one constant.
 */
package com.zenverex.gwlibrary.utils;

import android.os.Build;

import java.util.Locale;

/**
 * 根据厂商判断当前系统的 ROM。
 */
public class RomUtils {

    public static final int ROM_OTHER = 0;
    public static final int ROM_MIUI = 1;
    public static final int ROM_FLYME = 2;
    public static final int ROM_HUAWEI = 3;
    public static final int ROM_QIKU = 4;
    public static final int ROM_VIVO = 5;

    public static int getRomType() {
        // A null manufacturer becomes an empty string, which matches nothing and yields ROM_OTHER.
        // Locale.ROOT keeps the lower-casing independent of the device language.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        // The checks run in this order and the first match wins, so a manufacturer string
        // containing two of the tested substrings gets the earlier type.
        if (manufacturer.contains("xiaomi")) return ROM_MIUI;
        if (manufacturer.contains("meizu")) return ROM_FLYME;
        if (manufacturer.contains("huawei")) return ROM_HUAWEI;
        // Either of two substrings maps to ROM_QIKU.
        if (manufacturer.contains("qiku") || manufacturer.contains("360")) return ROM_QIKU;
        if (manufacturer.contains("vivo")) return ROM_VIVO;
        return ROM_OTHER;
    }

    public static boolean isMiui() {
        return getRomType() == ROM_MIUI;
    }

    public static boolean isFlyme() {
        return getRomType() == ROM_FLYME;
    }

    public static boolean isHuawei() {
        return getRomType() == ROM_HUAWEI;
    }

    public static boolean isQiku() {
        return getRomType() == ROM_QIKU;
    }

    public static boolean isVivo() {
        return getRomType() == ROM_VIVO;
    }
}
