/*
 * Turns user drags on a seek bar into a button size ratio. It first resizes the panel's button
 * through changeBtnRadio, then stores the ratio for the selected button in the panel's
 * btnsManager. With TouchpadTouchE6 selected, the ratio is first copied to every button the
 * manager holds.
 */
package com.zenverex.sdk.view;

import android.widget.SeekBar;

import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager;

class RatioSeekBarListener implements SeekBarRelativeLayout.OnSeekBarChangeListener {
    final PadSettingsView panel;

    RatioSeekBarListener(PadSettingsView panel) {
        this.panel = panel;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are applied; callbacks with fromUser false change nothing.
        if (!fromUser) return;
        panel.changeBtnRadio(progress);
        // For example, progress 40 with E6 selected gives each present button 40 in the loop, then
        // E6 gets 40 once more below. Any other selection writes only itself.
        if (panel.selectedBtn == G5TouchBtnsManager.G5BtnID.TouchpadTouchE6) {
            // 多点触控
            for (G5TouchBtnsManager.G5BtnID btn : G5TouchBtnsManager.G5BtnID.values()) {
                if (panel.btnsManager.isHasBtn(btn)) {
                    panel.btnsManager.setRatio(btn,progress );
                }
            }
        }
        panel.btnsManager.setRatio(panel.selectedBtn, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
