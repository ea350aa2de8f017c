/*
 * Supplies the layout storage key by returning the game package that ButtonConfigManager reports.
 */
package com.zenverex.sdk.util;

/**
 * The key under which the current game's saved layouts are stored and shared.
 */
public class IdGenerator {

    public static String getId() {
        return ButtonConfigManager.getGamePackage();
    }
}
