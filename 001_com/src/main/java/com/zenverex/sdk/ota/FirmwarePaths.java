/*
 * Builds the directory under the app's internal files directory that extracted firmware is written
 * to.
 */
package com.zenverex.sdk.ota;

import android.content.Context;

import androidx.annotation.G;

import java.io.File;

public class FirmwarePaths {
    public static String getFirmwareDir(@G Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "gamesirUpFile";
    }
}
