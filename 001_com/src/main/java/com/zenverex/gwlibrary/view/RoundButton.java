/*
 * Adds no behaviour of its own. Only the two-argument constructor exists, so it can be inflated
 * from XML but not created from a Context alone.
 */
package com.zenverex.gwlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button with rounded corners; its shape comes from the background given in the layout.
 */
public class RoundButton extends Button {

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
