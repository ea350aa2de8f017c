/*
 * Holds a widget's top-left position and size, and draws nothing itself, since draw is empty here.
 * Width and height start at the LayoutSize.MATCH_PARENT value, which measure replaces with the
 * available size. Position is set separately through setPosition, and getBounds combines the two.
 */
package com.zenverex.gwlibrary.widget;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 绘制在画布上的控件：位置、尺寸（可为 LayoutSize.MATCH_PARENT / WRAP_CONTENT）与绘制
 */
public class CanvasWidget {

    private int x;
    private int y;
    private int width = LayoutSize.MATCH_PARENT;
    private int height = LayoutSize.MATCH_PARENT;

    void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * 给控件一个可用尺寸：填充父控件时取该尺寸，包裹内容时由 measure 计算
     */
    public void setSize(int width, int height) {
        measure(width, height);
    }

    void measure(int availableWidth, int availableHeight) {
        wrapWidth(availableWidth);
        wrapHeight(availableHeight);
    }

    void wrapWidth(int availableWidth) {
        // Only the MATCH_PARENT value is replaced, so after the first measure the field holds a
        // real size. For example, setSize(100, 50) followed by setSize(200, 80) leaves the width
        // at 100.
        if (width == LayoutSize.MATCH_PARENT) {
            width = availableWidth;
        }
    }

    void wrapHeight(int availableHeight) {
        if (height == LayoutSize.MATCH_PARENT) {
            height = availableHeight;
        }
    }

    void drawGroup(Canvas canvas) {
        draw(canvas);
    }

    public void draw(Canvas canvas) {
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    void setWidth(int width) {
        this.width = width;
    }

    void setHeight(int height) {
        this.height = height;
    }

    void setLayoutSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Meaningful only after measure has replaced the starting sizes. For example, x 10, y 20,
     * width 100 and height 50 give Rect(10, 20, 110, 70).
     */
    Rect getBounds() {
        return new Rect(x, y, x + width, y + height);
    }
}
