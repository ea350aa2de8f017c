/*
 * Supplies a HelpWindow whose onKnow hook does nothing, so acknowledging the help triggers no
 * extra action.
 */
package com.vivo.demo.device;

import android.content.Context;

class EmptyHelpWindow
        extends HelpWindow {
    final MyDeviceHandler handler;

    EmptyHelpWindow(MyDeviceHandler handler, Context context) {
        super(context);
        this.handler = handler;
    }

    void onKnow() {
    }
}
