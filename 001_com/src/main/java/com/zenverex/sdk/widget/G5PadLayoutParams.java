/*
 * Holds a round pad button's centre x and y, radius and orbit radius, in the design units that
 * G5PadView multiplies by its scale. create and setRadius set width and height to twice the
 * radius, so the box matches the circle.
 */
package com.zenverex.sdk.widget;

import android.widget.FrameLayout;

public class G5PadLayoutParams extends FrameLayout.LayoutParams {
    // 记录的数值都是相对于标准尺寸的数值
    private int orbitRadius = 0;  //辐射半径
    private int x = 0;
    private int y = 0;
    private int radius = 0;

    public G5PadLayoutParams(int width, int height) {
        super(width, height);
    }



    public static G5PadLayoutParams create(int radius, int orbitRadius, int x, int y) {
        G5PadLayoutParams params = new G5PadLayoutParams(2*radius, 2*radius);
        params.setOrbitRadius(orbitRadius); params.setRadius(radius); params.setX(x); params.setY(y);
        return params;
    }

    public void setOrbitRadius(int orbitRadius) {
        this.orbitRadius = orbitRadius;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getOrbitRadius() {
        return orbitRadius;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // For example, radius 40 gives an 80 by 80 design box, which onLayout multiplies by scale.
        height = width = radius * 2;
    }
}
