/*
 * Shows or hides the view's pointer image on the UI thread after a gamepad reset.
 */
package com.zenverex.sdk.view;

import android.view.View;

class SetVisibilityRunnable implements Runnable {

    final MouseDataListener outer;

    private final int visibility;

    SetVisibilityRunnable(MouseDataListener outer, int visibility) {
        this.outer = outer;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        // Zero, the value of View.VISIBLE, shows the pointer and any other value hides it. A null
        // pointerImage is left alone.
        if (visibility != 0) {
            if (outer.pointView.pointerImage != null) {
                outer.pointView.pointerImage.setVisibility(View.GONE);
            }
        } else {
            if (outer.pointView.pointerImage != null) {
                outer.pointView.pointerImage.setVisibility(View.VISIBLE);
            }
        }
    }
}
