/*
 * Forwards every device orientation change to the handler, which recomputes and sends the
 * rotation; the reported angle itself is ignored.
 */
package com.vivo.demo.device;

import android.content.Context;
import android.view.OrientationEventListener;

class RotationListener extends OrientationEventListener {
    final MyDeviceHandler handler;

    RotationListener(MyDeviceHandler handler, Context context, int rate) {
        // rate is the sensor delay handed to OrientationEventListener.
        super(context, rate);
        this.handler = handler;
    }

    public void onOrientationChanged(int orientation)
    {
        handler.getRotationAndSend();
    }
}
