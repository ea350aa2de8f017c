/*
 * Forwards GamepadEventRouter callbacks to a MousePointView. A reset toggles the pointer image and
 * a touch move passes the pointer position and button bits on. Both are posted to mainLayout so
 * the view changes run on its UI thread, and every other callback is ignored.
 */
package com.zenverex.sdk.view;

import android.view.KeyEvent;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.model.AxisEvent;
import com.zenverex.sdk.bluetooth.util.GamepadEventRouter;

class MouseDataListener implements GamepadEventRouter.GamepadListener {

    final MousePointView pointView;

    MouseDataListener(MousePointView pointView) {
        this.pointView = pointView;
    }

    @Override
    public void onReset(int i) {
        // Posting makes the visibility change run on the view's UI thread, whatever thread the
        // router calls from.
        pointView.mainLayout.post(new SetVisibilityRunnable(this, i));
    }

    @Override
    public void onTouchMove(int gamepadIndex, int x, int y, int mouseBtnData) {
        Logger.log("xi_", "onGamesirMouseData be called id:" + gamepadIndex + " x:" + x + " y:" + y + " mouseBtnData:" + mouseBtnData);
        // The id is only logged.
        pointView.postMouseData(x, y, mouseBtnData);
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
