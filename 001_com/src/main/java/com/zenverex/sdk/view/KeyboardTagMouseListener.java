/*
 * Gamepad listener for KeyboardTagView in which every callback is empty except onTouchMove.
 * onTouchMove only logs the pointer id, x and y together with the view's mouseVisible flag, so no
 * event changes any state.
 */
package com.zenverex.sdk.view;

import android.view.KeyEvent;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.model.AxisEvent;
import com.zenverex.sdk.bluetooth.util.GamepadEventRouter;

class KeyboardTagMouseListener implements GamepadEventRouter.GamepadListener {

	final KeyboardTagView view;

	KeyboardTagMouseListener(KeyboardTagView keyboardtagview) {
		super();
		view = keyboardtagview;
	}

	@Override
	public void onAxis(int i, AxisEvent axisevent) {
	}

	@Override
	public void onKeyDown(int i, KeyEvent keyevent) {
	}

	@Override
	public void onKeyUp(int i, KeyEvent keyevent) {
	}

	@Override
	public void onMotion(int i, int j, int k, int l, int i1) {
	}

	@Override
	public void onReset(int i) {
	}

	@Override
	public void onTouch(int i, int j, int k, int l) {
	}

	@Override
	public void onTouchMove(int i, int j, int k, int l) {
		// mouseVisible is read only for this message; the touch position is not applied anywhere.
		Logger.log("xi_", (new StringBuilder()).append("onGamesirMouseData be called id:").append(i).append(" x:")
				.append(j).append(" y:").append(k).append(" show mouse ").append(view.mouseVisible).toString());
	}
}
