/*
 * Turns user drags on a seek bar into the right-joystick ratio. The panel's width ratio is updated
 * first, then the ratio is stored in btnsManager for the selected button. With TouchpadTouchE6
 * selected, the same ratio is first copied to every button the manager holds.
 */
package com.zenverex.sdk.view;

import android.widget.SeekBar;

import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager;

class RightJoystickSeekBarListener implements SeekBarRelativeLayout.OnSeekBarChangeListener {
    final PadSettingsView panel;

    RightJoystickSeekBarListener(PadSettingsView panel) {
        this.panel = panel;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Callbacks with fromUser false return here, so only drags are written to the manager.
        if (!fromUser) return;
        panel.setBtnWidthRatio(progress);
        // For example, progress 30 with E6 selected gives each present button 30 in the loop, and
        // E6 gets 30 again on the last line. Any other selection updates only itself.
        if (panel.selectedBtn == G5TouchBtnsManager.G5BtnID.TouchpadTouchE6) {
            // 多点触控
            for (G5TouchBtnsManager.G5BtnID btn : G5TouchBtnsManager.G5BtnID.values()) {
                if (panel.btnsManager.isHasBtn(btn)) {
                    panel.btnsManager.setRightjoystickratio(btn, progress);
                }
            }
        }
        panel.btnsManager.setRightjoystickratio(panel.selectedBtn, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
