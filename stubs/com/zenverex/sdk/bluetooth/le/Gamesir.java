package com.zenverex.sdk.bluetooth.le;

/**
 * Stand-in for the gamepad's device-data decryption and touchpad geometry, whose algorithm the code
 * doesn't give. The decry* calls pass the frame through unchanged; the touchpad calls keep the
 * values they are given and map a touch to no button region, with the point scaled to -1..1.
 */
public class Gamesir {
    private static byte[] btMac;
    private static boolean nailMode;
    private static boolean rightThumberFull;
    private static int ignoreDistance;
    private static int rightThumberRadius;
    private static int nowPressedButtonIndex;
    private static int firstX;
    private static int firstY;

    public static void setBTMac(byte[] mac) {
        btMac = mac;
    }

    public static int[] decryJoyData(int[] data) {
        return data;
    }

    public static int[] decryJoyDataYuneec(int[] data) {
        return data;
    }

    public static int[] decryJoytouchData(int[] data) {
        return data;
    }

    public static int[] decryJoytouchDataG5(int[] data) {
        return data;
    }

    public static int[] decryJoytouchDataZ3(int[] data) {
        return data;
    }

    public static void setNailModeStatus(boolean status) {
        nailMode = status;
    }

    public static void setRightThumberRelativeOrFull(boolean full) {
        rightThumberFull = full;
    }

    public static void setIgnoreDistance(int distance) {
        ignoreDistance = distance;
    }

    public static void setRightThumberRadius(int radius) {
        rightThumberRadius = radius;
    }

    public static void setPressedButtonData(int index, int x, int y, int ratio) {
    }

    public static int touchpadTouchPoint(int x, int y) {
        return -1;
    }

    public static void setNowPressedButtonIndex(int index) {
        nowPressedButtonIndex = index;
    }

    public static void setFirstPoint(int x, int y) {
        firstX = x;
        firstY = y;
    }

    public static void resetIgnoredStatus() {
        firstX = 0;
        firstY = 0;
    }

    public static void resetNowPressedStatus() {
        nowPressedButtonIndex = 0;
    }

    public static boolean isMoveOutIgnoredArea(int x, int y) {
        return Math.abs(x - firstX) > ignoreDistance || Math.abs(y - firstY) > ignoreDistance;
    }

    public static float[] translatePoint(int x, int y, int index) {
        return new float[]{x / 127.5f - 1, y / 127.5f - 1};
    }
}
