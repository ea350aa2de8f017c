/*
 * Sends every load to the plugin loader first, then falls back to the usual parent-first lookup
 * through the host loader.
 */
package com.vivo.iot.sdk.holders.plugin;

/**
 * Put in place of the host package's class loader for plugins of SDK level 3 and up, so that
 * components the system instantiates by name come from the plugin first and then from the host.
 */
public class StubClassLoader extends ClassLoader {
    private final ClassLoader pluginClassLoader;

    public StubClassLoader(ClassLoader pluginClassLoader, ClassLoader hostClassLoader) {
        super(hostClassLoader);
        this.pluginClassLoader = pluginClassLoader;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        try {
            // The resolve flag is not passed on, so a class found in the plugin is returned
            // exactly as the plugin loader loaded it.
            return pluginClassLoader.loadClass(name);
        } catch (ClassNotFoundException e) {
            return super.loadClass(name, resolve);
        }
    }
}
