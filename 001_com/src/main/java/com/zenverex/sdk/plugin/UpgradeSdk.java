/*
 * Copies the plugin jar from the app assets into a private directory, from which ReflectionBridge
 * then loads it.
 */
package com.zenverex.sdk.plugin;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class UpgradeSdk {
	public static final String PLUGIN_DIR_NAME = "third_apk";
	public static final String PLUGIN_JAR_NAME = "xjServer.jar";

	public static void copyAssetPlugin(Context context) {
		AssetManager mgr = context.getAssets();
		long time = System.currentTimeMillis();
		try {
			File outJarDir = context.getDir(PLUGIN_DIR_NAME,
					Context.MODE_PRIVATE);
			outJarDir.mkdir();
			InputStream in = null;
			in = mgr.open(PLUGIN_JAR_NAME);

			// The existing file is kept when its length equals in.available() on the asset stream;
			// otherwise it is rewritten in full.
			File jarFile = new File(outJarDir, PLUGIN_JAR_NAME);
			// Skip copying when the jar already has the asset's size
			if (jarFile.exists()
					&& jarFile.length() == in.available()) {
				return;
			}
			// Copies the asset in 2048-byte chunks; any failure is printed and the method returns.
			FileOutputStream out = new FileOutputStream(jarFile);
			byte[] buffer = new byte[2048];
			int len = -1;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
