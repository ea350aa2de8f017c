package com.vivo.demo.device;

import android.content.Context;

/**
 * Dismissing the help window takes no extra action here.
 */
class EmptyHelpWindow
        extends HelpWindow {
    final MyDeviceHandler handler;

    EmptyHelpWindow(MyDeviceHandler paramT3Handler, Context paramContext) {
        super(paramContext);
        handler = paramT3Handler;
    }

    void onKnow() {
    }
}
