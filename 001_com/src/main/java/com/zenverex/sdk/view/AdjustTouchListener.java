/*
 * Touch handler that starts dragging the AdjustView as soon as a finger goes down, using that same
 * view as its drag shadow.
 */
package com.zenverex.sdk.view;

import android.content.ClipData;
import android.view.MotionEvent;
import android.view.View;

class AdjustTouchListener implements View.OnTouchListener {
    final AdjustView view;

    AdjustTouchListener(AdjustView adjustView)
    {
        this.view = adjustView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Action 0 is ACTION_DOWN; every other action returns false, so those events are not
        // consumed here.
        if (event.getAction() != 0)
            return false;
        ClipData clipData = ClipData.newPlainText("adjust", "adjust");
        this.view.startDrag(clipData, new View.DragShadowBuilder(this.view), null, 0);
        return true;
    }
}
