/*
 * Runs once two keys are chosen: reads the button types stored as tags on the owner's two slot
 * views, combines them into a named type, and puts it in place of MIX.
 */
package com.zenverex.sdk.view;

import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.util.ButtonConfigManager;

/**
 * With both slots filled, the dropped combination key becomes the key of the two pressed ones,
 * and the dialog closes.
 */
class MixDismissRunnable implements Runnable {
    final KeyboardView owner;

    MixDismissRunnable(KeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The tags must be ButtonType or null; a tag of any other type throws ClassCastException.
        ButtonType first = (ButtonType) owner.mixBtn1.getTag();
        ButtonType second = (ButtonType) owner.mixBtn2.getTag();
        // A key let go in the meantime empties its slot, and nothing is made.
        if (first == null || second == null) {
            return;
        }
        ButtonConfigManager.replaceBtn(ButtonType.MIX, ButtonType.createNamed(ButtonType.combineKey(first, second)));
        owner.dismissMixDialog();
    }
}
