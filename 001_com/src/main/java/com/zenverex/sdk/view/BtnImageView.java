/*
 * AppCompatImageView that carries a ButtonType next to its image: setButton stores it and
 * getButton returns it, or null if setButton was never called. Setting the button does not change
 * the image.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.zenverex.sdk.connect.ButtonType;

public class BtnImageView extends AppCompatImageView {
    ButtonType button;

    public BtnImageView(Context context) {
        super(context);
    }

    public BtnImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BtnImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setButton(ButtonType button) {
        this.button = button;
    }

    public ButtonType getButton() {
        return this.button;
    }
}
