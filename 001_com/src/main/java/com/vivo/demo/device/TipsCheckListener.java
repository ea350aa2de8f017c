/*
 * Saves the per-game "_show_tips" flag as soon as the help checkbox toggles, inverted so that
 * ticking stores false, even if the confirm button is never pressed.
 */
package com.vivo.demo.device;

import android.widget.CompoundButton;

import com.zenverex.sdk.util.ButtonConfigManager;

/**
 * 复选框选中状态变化监听器
 */
class TipsCheckListener implements CompoundButton.OnCheckedChangeListener {
    final HelpWindow helpWindow;
    
    TipsCheckListener(HelpWindow helpWindow) {
        this.helpWindow = helpWindow;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        helpWindow.tipPrefs.edit().putBoolean(ButtonConfigManager.getGamePackage() + "_show_tips", !isChecked).apply();
    }
}
