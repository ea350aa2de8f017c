/*
 * Holds one gamepad motion snapshot: both sticks, the hat, both triggers, plus device ID, model
 * code, event time and the source MotionEvent. The MotionEvent constructor reads the Android axes,
 * with fallbacks for the right stick, and derives the model code from the device name. The copy
 * constructor duplicates another snapshot. equals and hashCode use only the eight axis values, so
 * events that differ only in device, time or model compare equal.
 */
package com.zenverex.sdk.bluetooth.model;

import android.view.MotionEvent;

/**
 * 手柄轴事件数据封装类
 */
public class AxisEvent {
    //左摇杆X轴
    private float left3DX;
    //左摇杆Y轴
    private float left3DY;
    //右摇杆X轴
    private float right3DZ;
    //右摇杆Y轴
    private float right3DRZ;
    //左右
    private float hatX;
    //上下
    private float hatY;
    //左肩扳机行程
    private float l2;
    //右肩扳机行程
    private float r2;
    //手柄设备ID
    private int gamepadIndex;
    //对应手柄型号值
    private int handleModel;
    //事件时间
    private long eventTime;
    //原生gamepad MotionEvent
    private MotionEvent montionEvent = MotionEvent.obtain(0, 0, 0, 0, 0, 0);

    /**
     * Leaves every axis and handleModel at 0 and keeps the blank MotionEvent from the field
     * initializer.
     */
    public AxisEvent() {
    }


    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;
        if (o == null || AxisEvent.class != o.getClass())
            return false;
        AxisEvent that = (AxisEvent) o;
        // Float.compare treats NaN as equal to NaN and separates 0.0f from -0.0f, unlike ==.
        if (Float.compare(that.left3DX, left3DX) != 0)
            return false;
        if (Float.compare(that.left3DY, left3DY) != 0)
            return false;
        if (Float.compare(that.right3DZ, right3DZ) != 0)
            return false;
        if (Float.compare(that.right3DRZ, right3DRZ) != 0)
            return false;
        if (Float.compare(that.hatX, hatX) != 0)
            return false;
        if (Float.compare(that.hatY, hatY) != 0)
            return false;
        if (Float.compare(that.l2, l2) != 0)
            return false;
        if (Float.compare(that.r2, r2) != 0)
            return false;
        return true;
    }

    public long getEventTime() {
        return eventTime;
    }

    public int getGamepadIndex() {
        return gamepadIndex;
    }

    public int getHandleModel() {
        return handleModel;
    }

    public float getHatX() {
        return hatX;
    }

    public float getHatY() {
        return hatY;
    }

    public float getL2() {
        return l2;
    }

    public float getLeft3DX() {
        return left3DX;
    }

    public float getLeft3DY() {
        return left3DY;
    }

    public MotionEvent getMontionEvent() {
        return montionEvent;
    }

    public float getR2() {
        return r2;
    }

    public float getRight3DRZ() {
        return right3DRZ;
    }

    public float getRight3DZ() {
        return right3DZ;
    }

    @Override
    public int hashCode() {
        // Combines the same eight fields as equals with factor 31. -0.0f fails the != +0.0f test
        // and hashes to 0, like +0.0f; this stays consistent with equals, which only keeps them
        // apart.
        int result = (left3DX != +0.0f ? Float.floatToIntBits(left3DX) : 0);
        result = 31 * result + (left3DY != +0.0f ? Float.floatToIntBits(left3DY) : 0);
        result = 31 * result + (right3DZ != +0.0f ? Float.floatToIntBits(right3DZ) : 0);
        result = 31 * result + (right3DRZ != +0.0f ? Float.floatToIntBits(right3DRZ) : 0);
        result = 31 * result + (hatX != +0.0f ? Float.floatToIntBits(hatX) : 0);
        result = 31 * result + (hatY != +0.0f ? Float.floatToIntBits(hatY) : 0);
        result = 31 * result + (l2 != +0.0f ? Float.floatToIntBits(l2) : 0);
        result = 31 * result + (r2 != +0.0f ? Float.floatToIntBits(r2) : 0);
        return result;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setGamepadIndex(int gamepadIndex) {
        this.gamepadIndex = gamepadIndex;
    }

    /**
     * Matching is case-insensitive and takes the first hit in order g2, g3, g4, g5, g6, then p1 or
     * c1. A name with the brand keyword and "G3" gives 0x03. A branded name matching none of these
     * leaves handleModel unchanged. A null name throws NullPointerException.
     */
    public void setHandleModel(String name) {
        if (name.toLowerCase().contains("gamesir")) {
            if (name.toLowerCase().contains("g2")) {
                this.handleModel = 0x02;
            } else if (name.toLowerCase().contains("g3")) {
                this.handleModel = 0x03;
            } else if (name.toLowerCase().contains("g4")) {
                this.handleModel = 0x04;
            } else if (name.toLowerCase().contains("g5")) {
                this.handleModel = 0x05;
            } else if (name.toLowerCase().contains("g6")) {
                this.handleModel = 0x06;
            } else if (name.toLowerCase().contains("p1") || name.toLowerCase().contains("c1")) {
                this.handleModel = 0x0B;
            }
        } else {
            // Any name without the brand keyword gets model code 4.
            this.handleModel = 0x04; //非G设备默认成G4
        }
    }

    public void setHatX(float hatX) {
        this.hatX = hatX;
    }

    public void setHatY(float hatY) {
        this.hatY = hatY;
    }

    public void setL2(float l2) {
        this.l2 = l2;
    }

    public void setLeft3DX(float left3DX) {
        this.left3DX = left3DX;
    }

    public void setLeft3DY(float left3DY) {
        this.left3DY = left3DY;
    }

    public void setMontionEvent(MotionEvent montionEvent) {
        this.montionEvent = montionEvent;
    }

    public void setR2(float r2) {
        this.r2 = r2;
    }

    public void setRight3DRZ(float right3DRZ) {
        this.right3DRZ = right3DRZ;
    }

    public void setRight3DZ(float right3DZ) {
        this.right3DZ = right3DZ;
    }

    /**
     * Copies every field. The copy shares the same MotionEvent reference, because the getter and
     * setter only pass it through.
     */
    public AxisEvent(AxisEvent axisEvent) {
        this.setLeft3DX(axisEvent.getLeft3DX());
        this.setLeft3DY(axisEvent.getLeft3DY());
        this.setRight3DZ(axisEvent.getRight3DZ());
        this.setRight3DRZ(axisEvent.getRight3DRZ());
        this.setHatX(axisEvent.getHatX());
        this.setHatY(axisEvent.getHatY());
        this.setL2(axisEvent.getL2());
        this.setR2(axisEvent.getR2());
        this.setHandleModel(axisEvent.getHandleModel());
        this.setGamepadIndex(axisEvent.getGamepadIndex());
        this.setEventTime(axisEvent.getEventTime());
        this.setMontionEvent(axisEvent.getMontionEvent());
    }

    public void setHandleModel(int handleModel) {
        this.handleModel = handleModel;
    }

    /**
     * Reads the hat, left stick and trigger axes straight from the event, with ID and time taken
     * from the event too.
     */
    public AxisEvent(MotionEvent montionEvent) {
        float hatX = montionEvent.getAxisValue(MotionEvent.AXIS_HAT_X);
        float hatY = montionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y);
        float leftX = montionEvent.getAxisValue(MotionEvent.AXIS_X);
        float leftY = montionEvent.getAxisValue(MotionEvent.AXIS_Y);
        float rightX = montionEvent.getAxisValue(MotionEvent.AXIS_Z);
        // A right stick reading exactly 0 on AXIS_Z is replaced by AXIS_RX; AXIS_RZ falls back to
        // AXIS_RY the same way. For example, Z = 0 and RX = 0.5 give right3DZ 0.5.
        if (rightX == 0) {
            rightX = montionEvent.getAxisValue(MotionEvent.AXIS_RX);
        }

        float rightY = montionEvent.getAxisValue(MotionEvent.AXIS_RZ);
        if (rightY == 0) {
            rightY = montionEvent.getAxisValue(MotionEvent.AXIS_RY);
        }

        // The left trigger comes from AXIS_BRAKE and the right trigger from AXIS_GAS.
        float l2Value = montionEvent.getAxisValue(MotionEvent.AXIS_BRAKE);
        float r2Value = montionEvent.getAxisValue(MotionEvent.AXIS_GAS);
        this.setLeft3DX(leftX);
        this.setLeft3DY(leftY);
        this.setRight3DZ(rightX);
        this.setRight3DRZ(rightY);
        this.setHatX(hatX);
        this.setHatY(hatY);
        this.setL2(l2Value);
        this.setR2(r2Value);
        this.setGamepadIndex(montionEvent.getDeviceId());
        this.setEventTime(montionEvent.getEventTime());
        // If getDevice() returns null or the name lookup throws, the exception is swallowed and
        // handleModel keeps its default 0.
        try {
            this.setHandleModel(montionEvent.getDevice().getName());
        } catch (Exception e) {
        }
        this.setMontionEvent(montionEvent);
    }
}
