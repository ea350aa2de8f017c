/*
 * A click handler that asks the owning KeyboardView to remove the button whose type is stored in
 * the clicked view's tag.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.sdk.connect.ButtonType;

/**
 * The edit box's delete corner: removes the button it is anchored to (the box passes that view).
 */
class RemoveBtnClickListener implements View.OnClickListener {
    final KeyboardView owner;

    RemoveBtnClickListener(KeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold a ButtonType or null. Any other type throws ClassCastException here.
        owner.removeBtn((ButtonType) view.getTag());
    }
}
