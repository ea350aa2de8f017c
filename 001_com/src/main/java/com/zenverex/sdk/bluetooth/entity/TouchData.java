/*
 * Immutable: all three fields are final and set only by the constructor.
 */
package com.zenverex.sdk.bluetooth.entity;

/**
 * A touchpad sample: stick position and the uptime it was taken at.
 */
public class TouchData {
    public final float x;
    public final float y;
    public final long time;

    public TouchData(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }
}
