/*
 * Draws a cross-hair and whole-number coordinates for each finger, but only while tracking is on.
 * startTracking and stopTracking set the flag, empty the pointer map and request a redraw so old
 * cross-hairs vanish. onTouchEvent fills the map by pointer id and asks for a redraw. onDraw
 * paints every entry in the map.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pointer-location test: while tracking, each finger on the screen gets a cross-hair and its
 * coordinates, so the player can see where the controller's mapped touches land.
 */
public class PointerLocationView extends View {

    /**
     * Maps each pointer id to its last {x, y} in view coordinates. Ids stay the same while a
     * finger is down, but pointer indexes can shift.
     */
    private final SparseArray<float[]> pointers = new SparseArray<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean tracking = false;

    public PointerLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.CYAN);
        paint.setStrokeWidth(2f);
        paint.setTextSize(28f);
    }

    public void startTracking() {
        tracking = true;
        pointers.clear();
        invalidate();
    }

    public void stopTracking() {
        tracking = false;
        pointers.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!tracking) {
            // Returning false leaves the event unconsumed, so while tracking is off touches go on
            // to the views beneath.
            return false;
        }
        int action = event.getActionMasked();
        for (int i = 0; i < event.getPointerCount(); i++) {
            // Every pointer is rewritten on each event. A lifting finger's last position is stored
            // here and then dropped just below.
            pointers.put(event.getPointerId(i), new float[]{event.getX(i), event.getY(i)});
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pointers.clear();
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            // Only the lifting finger's id is removed, so the other fingers keep their
            // cross-hairs.
            pointers.remove(event.getPointerId(event.getActionIndex()));
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < pointers.size(); i++) {
            float[] p = pointers.valueAt(i);
            canvas.drawLine(0, p[1], getWidth(), p[1], paint);
            canvas.drawLine(p[0], 0, p[0], getHeight(), paint);
            // Coordinates are cut to whole numbers. For example, (120.7, 300.2) is labelled
            // 120,300 and drawn at (128.7, 292.2), up and to the right of the crossing.
            canvas.drawText((int) p[0] + "," + (int) p[1], p[0] + 8, p[1] - 8, paint);
        }
    }
}
