/*
 * Mirrors each progress change, whether made by the user or by code, onto the owning dialog's
 * seeSeekBar, so the two bars always show the same value; touch start and stop do nothing.
 */
package com.zenverex.sdk.view;

import android.widget.SeekBar;

import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;

class SeekBarProgressListener implements SeekBarRelativeLayout.OnSeekBarChangeListener {
    final JoystickSettingDialogView owner;

    SeekBarProgressListener(JoystickSettingDialogView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        this.owner.seeSeekBar.setProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
