/*
 * Runs while the edit box rescales a placed button. It stores the button's centre the same way a
 * move does, and also stores a radius taken from the new width.
 */
package com.zenverex.sdk.view;

import android.view.View;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.view.EditRectBox;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.util.ButtonConfigManager;

class ScaleChangeListener implements EditRectBox.ScaleListener {

    final KeyboardView owner;

    ScaleChangeListener(KeyboardView owner) {
        this.owner = owner;
    }

    @Override
    public void onScale(int width, int height, int centerX, int centerY, View v) {
        Logger.log("xi_", "onScale");
        // Distance from the screen bottom to the view centre. For example, 1080 - 200 - 50 = 830.
        int display_y = ButtonConfigManager.getScreenHeight() - (int) v.getY() - +v.getHeight() / 2;
        int display_x = (int) v.getX() + v.getWidth() / 2;
        ButtonConfigManager.setBtnPositionX((ButtonType) v.getTag(), display_y);
        ButtonConfigManager.setBtnPositionY((ButtonType) v.getTag(), display_x);
        int xy[] = new int[2];
        v.getLocationOnScreen(xy);
        ButtonConfigManager.setBtnRowX((ButtonType) v.getTag(), xy[0] + v.getWidth() / 2);
        ButtonConfigManager.setBtnRowY((ButtonType) v.getTag(), xy[1] + v.getHeight() / 2);

        // Radius is half the width, so 120 gives 60.
        ButtonConfigManager.setBtnR((ButtonType) v.getTag(), width / 2);
    }
}
