/*
 * Resets both AdvSettingsView seek bars to fixed presets when clicked: jitSeekBar to 30 and
 * nailSeekBar to 50.
 */
package com.zenverex.sdk.view;

import android.view.View;

class PresetProgressClickListener implements View.OnClickListener {
    final AdvSettingsView view;

    PresetProgressClickListener(AdvSettingsView view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View view)
    {
        this.view.jitSeekBar.setProgress(30);
        this.view.nailSeekBar.setProgress(50);
    }
}
