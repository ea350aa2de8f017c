/*
 * Adds no members, so every lookup behaves exactly as it does in KeyboardKeyNames.
 */
package com.zenverex.sdk.keyicon;

public class ExtendedKeyNames extends KeyboardKeyNames {
}
