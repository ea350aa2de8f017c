/*
 * Carries one BLE scan configuration to addBleScanConfig as plain public fields.
 */
package com.vivo.aiengine.find.device.sdk.model;

/**
 * One BLE scan configuration; a uuid or a manufacturerId is required, unset optional fields stay
 * null and are left out of the request.
 */
public class BleScanConfig {
    public String uuid;
    public String manufacturerId;
    public String manufacturerData;
    public byte[] manufacturerDataArg;
    public byte[] manufacturerMaskArg;
    public String nameRegex;
    public String mac;
    public String customData;
    /**
     * Optional switches and numbers are boxed, so null can mean unset, apart from false or zero.
     */
    public Boolean screenOffEnable;
    public Long ignoreTime;
    public Integer minRssi;
    public Boolean gameMode;
    public Boolean includeConnected;
    public Boolean keyguardScan;
    public Integer priority;
}
