/*
 * Reuses ScriptTouchListener's point dragging, aimed at the multi-touch dialog's points.
 */
package com.zenverex.sdk.view;

/**
 * Drags a numbered point of the multi-touch dialog, as ScriptTouchListener does for the macro
 * dialog.
 */
class MuiltTouchListener extends ScriptTouchListener {

    MuiltTouchListener(DialogBtnMuilt owner) {
        super(owner.points);
    }
}
