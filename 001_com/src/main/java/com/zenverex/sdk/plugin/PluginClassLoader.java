/*
 * DexClassLoader subclass that passes its dex path, optimized directory, native library path and
 * parent straight to the superclass.
 */
package com.zenverex.sdk.plugin;

import dalvik.system.DexClassLoader;

public class PluginClassLoader extends DexClassLoader {

	public PluginClassLoader(String dexPath, String optimizedDirectory,
			String librarySearchPath, ClassLoader parent) {
		super(dexPath, optimizedDirectory, librarySearchPath, parent);
	}

}
