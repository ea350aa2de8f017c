/*
 * Handles the button settings seek bars, telling them apart by their integer view tag. Each branch
 * raises the progress to a minimum, writes that value back to the bar, and saves the result for
 * owner.btn. While the radius, roulette or discrete bar is dragged, part of the dialog and the
 * menus are hidden. Stopping any drag restores all of them.
 */
package com.zenverex.sdk.view;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;

class SettingsSeekBarListener implements SeekBarRelativeLayout.OnSeekBarChangeListener {
    final BtnSettingDialogView owner;

    SettingsSeekBarListener(BtnSettingDialogView owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        Logger.debug("BtnSettingDialogView", "onProgressChanged() called with: seekBar = [" + seekBar + "], i = [" + i + "], b = [" + b + "]");
        Log.e("BtnSettingDialogView", "onProgressChanged() called with: seekBar = [" + seekBar + "], i = [" + i + "], b = [" + b + "]");
        if ((int) seekBar.getTag() == R.id.hitspeed_edit_value_seekbar) {//设置脚本连点时间
            // A hit speed of 0 is raised to 1. The button is then set to mode 4 and given that
            // speed.
            if (i == 0) {
                i = 1;
                owner.hitSpeedSeekBar.setProgress(i);
            }
            owner.setBtnMode(owner.btn, 4);
            BtnSettingDialogView.setBtnSpeedOf(owner, owner.btn, i);
        } else if ((int) seekBar.getTag() == R.id.roulette_range_edit_value_seekbar) {
            if (i <= 0) {
                i = 1;
                owner.rouletteRangeSeekBar.setProgress(i);
            }
            // The saved ratio is progress times 2, divided by the drag view width, times 10, then
            // truncated. For a progress of 150 and a width of 600 this gives 150*2/600*10 = 5.
            owner.saveRadiusRatio(owner.btn, (int) (i * 2f / owner.dragView.getWidth() * 10));
        } else if ((int) seekBar.getTag() == R.id.radius_edit_value_seekbar) {
            // The radius never goes below 10, so a progress of 4 is saved as 10.
            if (i <= 10) {
                i = 10;
                owner.radiusSeekBar.setProgress(i);
            }
            ButtonConfigManager.setBtnR(owner.btn, i);
        } else if ((int) seekBar.getTag() == R.id.discrete_edit_value_seekbar) {
            if (i <= 0) {
                i = 1;
                // The discrete bar is moved back to 1 to show the floor.
                seekBar.setProgress(i);
            }
            // Integer division saves tenths of the progress. A progress of 25 gives 2, and any
            // progress below 10 gives 0.
            owner.saveRadiusRatio(owner.btn, i / 10);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The radius bar hides only config_settings_view and makes the outer background
        // transparent. The roulette and discrete bars instead hide the whole owner view.
        if ((int) seekBar.getTag() == R.id.radius_edit_value_seekbar) {
            owner.findViewById(R.id.config_settings_view).setVisibility(View.INVISIBLE);
            owner.findViewById(R.id.config_settings_out).setBackgroundColor(Color.TRANSPARENT);
            owner.callback.hideMenuViews();
        } else if ((int) seekBar.getTag() == R.id.roulette_range_edit_value_seekbar |
                (int) seekBar.getTag() == R.id.discrete_edit_value_seekbar) {
            owner.setVisibility(View.INVISIBLE);
            owner.callback.hideMenuViews();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Restores both hidden states for every bar, including the shade colour, and shows the
        // menu again.
        owner.setVisibility(View.VISIBLE);
        owner.findViewById(R.id.config_settings_view).setVisibility(View.VISIBLE);
        owner.findViewById(R.id.config_settings_out).setBackgroundResource(R.color.shade);
        owner.callback.showMenu();
    }
}
