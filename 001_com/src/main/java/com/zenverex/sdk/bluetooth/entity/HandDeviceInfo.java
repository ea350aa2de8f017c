/*
 * Plain public string fields with no defaults or checks. Even vid and pid are kept as strings.
 */
package com.zenverex.sdk.bluetooth.entity;

/**
 * One entry of the known-gamepad list (Gson, see GamesirDeviceHelper.DEFAULT_GAMESIR_JSON).
 */
public class HandDeviceInfo {
    public String driveName;
    public String keyName;
    public String vid;
    public String pid;
    public String type;
}
