/*
 * Handler that sets the Drawable carried in each message's obj as the image of KeyboardTagView's
 * button at the UNKNOWN type's skin index.
 */
package com.zenverex.sdk.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.zenverex.sdk.connect.ButtonType;

class KeyImageHandler extends Handler {

	final KeyboardTagView view;

	KeyImageHandler(KeyboardTagView keyboardtagview) {
		super();
		view = keyboardtagview;
	}

	public void handleMessage(Message message) {
		view.buttonViews[ButtonType.UNKNOWN.getSkinIndex()].setImageDrawable((Drawable) message.obj);
	}
}
