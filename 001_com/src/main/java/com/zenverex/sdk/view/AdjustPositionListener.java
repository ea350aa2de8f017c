/*
 * Runs when a placed button is dropped after a move in the layout editor. It reads the ButtonType
 * kept in the view's tag and stores the button's centre through ButtonConfigManager, once measured
 * from the screen bottom and once from on-screen coordinates, then hides the owner's edit box.
 */
package com.zenverex.sdk.view;

import android.util.Log;
import android.view.View;

import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.util.ButtonConfigManager;

class AdjustPositionListener implements AdjustView.OnAdjustListener {

    final KeyboardView owner;

    AdjustPositionListener(KeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public void onAdjust(AdjustView.Direction direction, View v) {
        // Distance from the screen bottom up to the view centre. For example, screen height 1080,
        // y 200 and height 100 give 1080 - 200 - 50 = 830.
        int display_y = ButtonConfigManager.getScreenHeight() - (int) v.getY() - +v.getHeight() / 2;
        int display_x = (int) v.getX() + v.getWidth() / 2;
        ButtonConfigManager.setBtnPositionX((ButtonType) v.getTag(), display_y);
        ButtonConfigManager.setBtnPositionY((ButtonType) v.getTag(), display_x);
        int xy[] = new int[2];
        v.getLocationOnScreen(xy);
        // Uses the absolute on-screen position plus half the size, so the stored row values are
        // the centre in screen pixels.
        ButtonConfigManager.setBtnRowX((ButtonType) v.getTag(), xy[0] + v.getWidth() / 2);
        ButtonConfigManager.setBtnRowY((ButtonType) v.getTag(), xy[1] + v.getHeight() / 2);

        Log.d( "liuchenview" , " onadjust  x = " +xy[0] + "\t y = " + xy[1] + "\t " );

        owner.editRectBox.gone();
    }
}
