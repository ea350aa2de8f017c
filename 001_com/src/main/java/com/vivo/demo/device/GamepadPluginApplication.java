/*
 * Plug-in entry point that, once the host calls onCreate with a Context, registers a
 * MyDeviceHandler for the GAME_PAD device type. The other lifecycle callbacks add nothing beyond
 * the base class.
 */
package com.vivo.demo.device;

import android.content.Context;

import com.vivo.device.plugin.sdk.DevicePlatform;
import com.vivo.device.plugin.sdk.PluginBaseApplication;

/**
 * The plug-in's start: the host creates it by name (the App entry of the plug-in's asset
 * manifest) and hands it its context; it registers the gamepad's device handler.
 */
public class GamepadPluginApplication extends PluginBaseApplication {

    public GamepadPluginApplication() {
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // super.onCreate runs first, so the base class has the context before the handler is
        // added.
        addDeviceHandler(DevicePlatform.DeviceType.GAME_PAD, new MyDeviceHandler(context));
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
