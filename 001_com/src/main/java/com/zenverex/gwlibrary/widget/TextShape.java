/*
 * Draws a single line of text with its own Paint. By default the widget wraps its content, so
 * measure sets the width and height from the text's tight pixel bounds. Text size, color and
 * typeface are set on the Paint that both measure and draw use.
 */
package com.zenverex.gwlibrary.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * 文本控件
 */
public class TextShape extends CanvasWidget {

    String text;
    Paint paint;
    int textColor;
    float textSize;

    public TextShape(String text) {
        this.text = text;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The Paint starts at size 100, while the textSize field stays 0 until setTextSize is
        // called, so getTextSize returns 0 at first.
        paint.setTextSize(100);

        //文本控件需要尺寸自适应
        setLayoutSize(LayoutSize.WRAP_CONTENT, LayoutSize.WRAP_CONTENT);
    }

    /**
     * 设置文本
     * @param text 文本段落
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void draw(Canvas canvas) {
        // drawText's y is the baseline, so the bottom of the bounds is used as the baseline.
        // Descenders can extend below the widget.
        canvas.drawText(text, getBounds().left, getBounds().bottom, paint);
    }

    @Override
    void measure(int availableWidth, int availableHeight) {
        Rect bound = new Rect();
        // text must not be null here, because text.length() is called on it. The measured bounds
        // come from the current paint size, so setTextSize should come before measuring.
        paint.getTextBounds(text, 0, text.length(), bound);

        int w = bound.width();
        int h = bound.height();

        //包裹内容时根据文本内容设置宽度、高度
        if (getWidth() == LayoutSize.WRAP_CONTENT) {
            setWidth(w);
        }
        if (getHeight() == LayoutSize.WRAP_CONTENT) {
            setHeight(h);
        }
        // The wrapped width and height are set before the parent measure runs, so it sees concrete
        // values instead of WRAP_CONTENT.
        super.measure(availableWidth, availableHeight);
    }

    /**
     * 获取文字
     * @return 文字段落
     */
    public String getText() {
        return text;
    }

    /**
     * 获取文字颜色
     * @return 文字颜色
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * 获取文字的大小
     * @return 文字大小
     */
    public float getTextSize() {
        return textSize;
    }

    /**
     * 设置字体大小
     * @param size 字体大小
     */
    public void setTextSize(float size) {
        this.textSize = size;
        paint.setTextSize(size);
    }

    /**
     * 设置颜色
     * @param color 字体颜色
     */
    public void setTextColor(int color) {
        this.textColor = color;
        // Until this is called, the Paint uses its default black color while textColor reads 0.
        paint.setColor(color);
    }

    /**
     * 设置字体
     * @param typeface 要设置的字体
     */
    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }
}
