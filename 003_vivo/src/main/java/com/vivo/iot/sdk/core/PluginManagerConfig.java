/*
 * Collects the plugin manager's settings (enabled, SdkHost device, persistent, debug mode) on a
 * Builder, whose build method copies them into a config.
 */
package com.vivo.iot.sdk.core;

import com.vivo.iot.sdk.core.iotfaces.SdkHost;

/**
 * Immutable except for debugMode, which setDebugMode can still change after build; the package
 * name is copied in from the builder but no getter exposes it.
 */
public class PluginManagerConfig {
    private boolean enabled;
    private SdkHost device;
    private boolean persistent;
    private String packageName;
    /**
     * The false initializer is overwritten by the constructor, so the value always comes from the
     * builder.
     */
    private boolean debugMode = false;

    /**
     * Copies every builder field, so later changes to the builder do not reach a config that has
     * already been built.
     */
    private PluginManagerConfig(Builder builder) {
        enabled = builder.enabled;
        device = builder.device;
        persistent = builder.persistent;
        packageName = builder.packageName;
        debugMode = builder.debugMode;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Returns null when the builder never received a device.
     */
    public SdkHost getDevice() {
        return device;
    }

    public boolean getPersistent(){
        return persistent;
    }

    public boolean getDebugMode(){
        return debugMode;
    }

    /**
     * Changes only this config. The builder and any other config built from it keep their own
     * value.
     */
    public void setDebugMode(boolean debugMode){
        this.debugMode = debugMode;
    }

    public static final class Builder {
        /**
         * Unset fields keep Java defaults: false for the flags and null for device and package
         * name. As a result, build never fails.
         */
        private boolean enabled;
        private SdkHost device;
        private boolean persistent;
        private String packageName;
        private boolean debugMode;

        /**
         * Each setter returns the same builder, so calls can be chained before build.
         */
        public Builder setEnabled(boolean enabled){
            this.enabled = enabled;
            return this;
        }
        public Builder setDevice(SdkHost device){
            this.device = device;
            return this;
        }
        public Builder setPersistent(boolean persistent){
            this.persistent = persistent;
            return this;
        }
        public Builder setPackageName(String packageName){
            this.packageName = packageName;
            return this;
        }

        public Builder setDebugMode(boolean debugMode){
            this.debugMode = debugMode;
            return this;
        }

        /**
         * Each call returns a new config, so one builder can produce several independent
         * instances.
         */
        public PluginManagerConfig build(){
            return new PluginManagerConfig(this);
        }


    }
}
