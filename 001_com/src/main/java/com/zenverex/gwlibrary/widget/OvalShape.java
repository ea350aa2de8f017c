/*
 * Draws an oval filling the widget's bounds with one anti-aliased Paint. setFilled switches
 * between a filled shape and an outline, and setStrokeWidth applies only to the outline.
 */
package com.zenverex.gwlibrary.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 椭圆控件
 */
public class OvalShape extends CanvasWidget {

    boolean filled = true;
    float strokeWidth = 2f;
    Paint paint;
    RectF bounds;

    public OvalShape(int color) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Filled by default, which matches filled = true.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        bounds = new RectF();
    }

    /**
     * 设置边框宽度
     * @param strokeWidth 边框宽度
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * 绘制椭圆
     * @param canvas 画布
     */
    @Override
    public void draw(Canvas canvas) {
        // One RectF is reused across draws, so each draw refreshes it from the current bounds.
        bounds.set(getBounds());
        canvas.drawOval(bounds, paint);
    }

    /**
     * 设置椭圆是否为镂空椭圆
     * @param hasFill 是否有填充
     */
    public void setFilled(boolean hasFill) {
        this.filled = hasFill;
        // The STROKE style makes the stroke width set earlier visible.
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
    }

}
