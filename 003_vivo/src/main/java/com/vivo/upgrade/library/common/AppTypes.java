/*
 * Two string constants; the private constructor prevents instances. SdkConfig picks one by region.
 */
package com.vivo.upgrade.library.common;

/**
 * The "open" app types, which ask the server through its open API.
 */
public final class AppTypes {
    public static final String DOMESTIC_OPEN = "domestic_open";
    public static final String EX_OPEN = "ex_open";

    private AppTypes() {}
}
