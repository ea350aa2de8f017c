/*
 * Copies each progress change, whether made by the user or by code, into
 * AdvSettingsView.advJitValue, so the field always holds the latest value; touch start and stop do
 * nothing.
 */
package com.zenverex.sdk.view;

import android.widget.SeekBar;

import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;

class SeekBarValueListener implements SeekBarRelativeLayout.OnSeekBarChangeListener {
    final AdvSettingsView view;

    SeekBarValueListener(AdvSettingsView view)
    {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        this.view.advJitValue = progress;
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
