/*
 * Sets KeyboardTagView.keyboardVisible on each global layout pass by comparing the view's size
 * with its stored screenLong and screenShort. When they match or are exceeded, the current width
 * and height become the new stored sizes.
 */
package com.zenverex.sdk.view;

import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final KeyboardTagView view;
	
	KeyboardLayoutListener(KeyboardTagView view) {
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		// The view is treated as unobstructed while it spans a full screen dimension
		if (view.getHeight() == view.screenLong || view.getHeight() == view.screenShort) {
			view.keyboardVisible = true;
			view.screenLong = view.getWidth();
			view.screenShort = view.getHeight();
		} else if (view.getWidth() >= view.screenLong && view.getHeight() >= view.screenShort) {
			view.keyboardVisible = true;
			view.screenLong = view.getWidth();
			view.screenShort = view.getHeight();
		} else {
			view.keyboardVisible = false;
		}
		
		// Clearing the flag after the refresh means a requested rebuild runs on one layout pass,
		// not on every later one.
		if (view.needsUpdate) {
			view.refreshKeyboard();
			view.needsUpdate = false;
		}
	}
}
