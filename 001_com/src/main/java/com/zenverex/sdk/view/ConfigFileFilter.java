/*
 * Decides which file names under the scanned directories count as importable configs, using the
 * current game package and config name held by ButtonConfigManager.
 */
package com.zenverex.sdk.view;

import android.text.TextUtils;

import com.zenverex.sdk.util.ButtonConfigManager;

import java.io.File;
import java.io.FilenameFilter;

final class ConfigFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File file, String name) {
        // Accepts a name only if it has ".xjconfig", contains the non-empty game package and the
        // config name is non-empty; then either the name also has the config name and "_GP_", or
        // the config name is the fixed literal and the name lacks "_GP_". Example with package
        // "com.a.b" and config "X": "com.a.b_GP_X.xjconfig" passes, but "com.a.b.xjconfig" fails.
        return name.contains(".xjconfig") && !TextUtils.isEmpty(ButtonConfigManager.getGamePackage()) && name.contains(ButtonConfigManager.getGamePackage()) && !TextUtils.isEmpty(ButtonConfigManager.getConfigName()) && (name.contains(ButtonConfigManager.getConfigName()) && name.contains("_GP_") || ButtonConfigManager.getConfigName().equals("GameSir-G6") && !name.contains("_GP_"));
    }
}
