/*
 * Turns touch events into a drag of the touched view. The press offset is recorded on down, and
 * the view is moved on each move. On up, the view's centre is written into the shared point list.
 */
package com.zenverex.sdk.view;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Drags a numbered point of the macro and multi-touch dialogs; on release its centre is stored as
 * the point at the index in the view's tag.
 */
class ScriptTouchListener implements View.OnTouchListener {
    final List<PointF> points;
    private float offsetX;
    private float offsetY;

    ScriptTouchListener(DialogBtnScript owner) {
        // Shares the dialog's own list, not a copy, so stored points show up directly in
        // owner.points.
        this(owner.points);
    }

    ScriptTouchListener(List<PointF> points) {
        this.points = points;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The offset is kept between the finger and the view's corner. For example, a down
                // at raw (500, 300) on a view at (450, 280) gives (50, 20).
                offsetX = event.getRawX() - v.getX();
                offsetY = event.getRawY() - v.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // With that offset, a move to raw (600, 400) places the view at (550, 380).
                // ACTION_CANCEL falls to default, so no point is stored for it.
                v.setX(event.getRawX() - offsetX);
                v.setY(event.getRawY() - offsetY);
                return true;
            case MotionEvent.ACTION_UP:
                // The tag must be an Integer index within points. An 80x80 view at (550, 380)
                // stores the centre (590, 420).
                points.get((int) v.getTag()).set(v.getX() + v.getWidth() / 2f, v.getY() + v.getHeight() / 2f);
                return true;
            default:
                return false;
        }
    }
}
