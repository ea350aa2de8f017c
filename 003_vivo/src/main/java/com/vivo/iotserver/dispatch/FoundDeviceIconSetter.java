/*
 * Sets the found-gamepad image on an ImageView by model string: only "iGP2031" gets its own
 * drawable, and every other model, null included, gets the default one. setIcon and updateIcon
 * behave identically.
 */
package com.vivo.iotserver.dispatch;

import android.widget.ImageView;

import com.vivo.iotserver.R;

public class FoundDeviceIconSetter {

    public void setIcon(String model, ImageView imageView) {
        applyIcon(model, imageView);
    }

    public void updateIcon(String model, ImageView imageView) {
        applyIcon(model, imageView);
    }

    private void applyIcon(String model, ImageView imageView) {
        if ("iGP2031".equals(model)) {
            imageView.setImageResource(R.drawable.gamepad_found_iqoo);
        } else {
            imageView.setImageResource(R.drawable.gamepad_found_vivo);
        }
    }
}
