/*
 * Selects the clicked button's ButtonType, read from its tag. It then hides the adjust view and
 * redraws the key views.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.sdk.connect.ButtonType;

class TagClickListener implements View.OnClickListener {

    final KeyboardView owner;

    TagClickListener(KeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ButtonType type = (ButtonType) v.getTag();
        owner.selectButton(type);
        owner.adjustView.setVisibility(View.GONE);
        owner.refreshKeyViews();
    }
}
