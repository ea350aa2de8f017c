/*
 * Handles the help window's confirm button: it stores "<game package>_show_tips" as the inverse of
 * the checkbox, so a ticked box saves false, then dismisses the window before calling onKnow.
 */
package com.vivo.demo.device;

import android.view.View;
import android.widget.CheckBox;

import com.zenverex.sdk.util.ButtonConfigManager;

/**
 * Know按钮点击监听器
 */
class KnowButtonListener implements View.OnClickListener {
    final HelpWindow helpWindow;
    final CheckBox checkBox;
    
    KnowButtonListener(HelpWindow helpWindow, CheckBox checkBox) {
        this.helpWindow = helpWindow;
        this.checkBox = checkBox;
    }
    
    @Override
    public void onClick(View v) {
        helpWindow.tipPrefs.edit().putBoolean(ButtonConfigManager.getGamePackage() + "_show_tips", !checkBox.isChecked()).apply();
        helpWindow.dismiss();
        helpWindow.onKnow();
    }
}
