/*
 * Carries one Wi-Fi scan configuration to addWifiScanConfig; its flags and priority are primitives
 * and can never be null.
 */
package com.vivo.aiengine.find.device.sdk.model;

/**
 * Plain field holder; no field is validated or defaulted beyond Java's zero values.
 */
public class WifiScanConfig {

    public String ssidRegex;
    public boolean gameMode;
    public String customData;
    public boolean fiveG;
    public int priority;
}
