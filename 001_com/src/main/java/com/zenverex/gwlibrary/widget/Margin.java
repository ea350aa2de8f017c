/*
 * Holds the four margin values in pixels, all 0 by default, which a LayoutGroup pairs with each
 * child.
 */
package com.zenverex.gwlibrary.widget;

/**
 * 存储布局中控件的边距
 */
public class Margin {
    int top = 0;
    int left = 0;
    int bottom = 0;
    int right = 0;

    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public Margin() {
    }

    /**
     * The argument order is top, left, bottom, right, not the clockwise top, right, bottom, left.
     */
    public Margin(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}
