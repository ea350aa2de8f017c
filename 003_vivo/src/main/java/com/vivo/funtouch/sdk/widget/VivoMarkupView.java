/*
 * Creates its three TextView buttons once and switches modes only by hiding the unused ones, never
 * by adding or removing views. showButtons alone stores the count and sets visibility, and the
 * getters test that same count, so a getter never hands out a hidden button.
 */
package com.vivo.funtouch.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The button bar of a dialog: one, two or three buttons in a row. A button that the current mode
 * doesn't show is not returned by its getter.
 */
public class VivoMarkupView extends LinearLayout {
    private final TextView leftButton;
    private final TextView centerButton;
    private final TextView rightButton;
    /**
     * Starts at 0, so every getter returns null until a show method runs.
     */
    private int buttonCount = 0;

    public VivoMarkupView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(HORIZONTAL);
        leftButton = addButton(context);
        centerButton = addButton(context);
        rightButton = addButton(context);
        showButtons(0);
    }

    public VivoMarkupView(Context context) {
        this(context, null);
    }

    private TextView addButton(Context context) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setClickable(true);
        // Width 0 with weight 1 makes the visible buttons share the row evenly, and GONE ones take
        // no room.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private void showButtons(int count) {
        buttonCount = count;
        // For count 2: left shows (2 >= 1), center hides (2 != 3), right shows (2 >= 2).
        leftButton.setVisibility(count >= 1 ? VISIBLE : GONE);
        centerButton.setVisibility(count == 3 ? VISIBLE : GONE);
        rightButton.setVisibility(count >= 2 ? VISIBLE : GONE);
    }

    public void showOneButton() {
        showButtons(1);
    }

    public void showTwoButtons() {
        showButtons(2);
    }

    public void showThreeButtons() {
        showButtons(3);
    }

    public TextView getLeftButton() {
        return buttonCount >= 1 ? leftButton : null;
    }

    public TextView getCenterButton() {
        return buttonCount == 3 ? centerButton : null;
    }

    public TextView getRightButton() {
        return buttonCount >= 2 ? rightButton : null;
    }
}
