/*
 * Resources built from the plugin's AssetManager, display metrics and configuration. It looks up
 * identifiers under the current plugin's package and reads dimension pixel sizes from a fallback
 * Resources when the plugin lookup throws.
 */
package com.vivo.iot.sdk.holders.plugin;

import android.content.res.Resources;

import com.vivo.iot.sdk.holders.PluginHolder;

public class PluginResources extends Resources {

    /**
     * Consulted only when getDimensionPixelSize throws.
     */
    private Resources fallbackResources;

    public static PluginResources create(Resources actualResource, Resources fallbackResources) {
        return new PluginResources(actualResource, fallbackResources);
    }

    private PluginResources(Resources actualResource, Resources fallbackResources) {
        super(actualResource.getAssets(), actualResource.getDisplayMetrics(), actualResource.getConfiguration());
        this.fallbackResources = fallbackResources;
    }


    /**
     * defPackage is ignored. Example: getIdentifier("title", "string", anyPkg) searches the
     * package of the plugin info stored in PluginHolder.
     */
    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        // 对插件的资源文件调用 getIdentifier 时，默认在插件的包名下查询 r 文件
        return super.getIdentifier(name, defType, PluginHolder.getInstance().getPluginInfo().getPkgName());
    }

    /**
     * 当插件资源中取不到值时，改用宿主资源中的值
     */
    @Override
    public int getDimensionPixelSize(int id) {
        // Any exception, such as an id missing from the plugin table, retries on the fallback. An
        // exception from the fallback propagates.
        try {
            return super.getDimensionPixelSize(id);
        } catch (Exception e) {

            return fallbackResources.getDimensionPixelSize(id);
        }
    }
}
