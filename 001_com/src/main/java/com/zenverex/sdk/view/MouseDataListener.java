package com.zenverex.sdk.view;

import android.view.KeyEvent;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.model.AxisEvent;
import com.zenverex.sdk.bluetooth.util.GamepadEventRouter;

/**
 * Bridges router events to the pointer view. Only reset and touch-move are acted on; the other
 * callbacks do nothing.
 */
class MouseDataListener implements GamepadEventRouter.GamepadListener {

    final MousePointView pointView;

    MouseDataListener(MousePointView pointView) {
        this.pointView = pointView;
    }

    @Override
    public void onReset(int i) {
        // Posted through mainLayout so the visibility change runs on that view's UI thread.
        pointView.mainLayout.post(new SetVisibilityRunnable(this, i));
    }

    @Override
    public void onTouchMove(int i, int i2, int i3, int i4) {
        Logger.log("xi_", "onGamesirMouseData be called id:" + i + " x:" + i2 + " y:" + i3 + " mouseBtnData:" + i4);
        // The id is only logged. i2 and i3 become x and y, and i4 is the mouse button data.
        pointView.postMouseData(i2, i3, i4);
    }

    @Override
    public void onTouch(int i, int i2, int i3, int i4) {

    }

    @Override
    public void onKeyDown(int i, KeyEvent keyEvent) {

    }

    @Override
    public void onKeyUp(int i, KeyEvent keyEvent) {

    }

    @Override
    public void onAxis(int i, AxisEvent axisEvent) {

    }

    @Override
    public void onMotion(int i, int i2, int i3, int i4, int i5) {

    }
}
