/*
 * Immutable value for a device binding result: a package name, device name, category, series,
 * UUID, an extra JSON string and an integer result code. Instances come only from Builder,
 * obtained through newBuilder(). The copying overload seeds a builder from an existing instance,
 * so a caller can change a few fields and build a new object while the original stays untouched.
 */
package com.vivo.iot.sdk.core.entity;

/**
 * 设备配网后绑定信息
 *
 */
public class SdkDeviceBindData {
    /**
     * 快应用rpk包名
     */
    private String quickAppPackage;
    /**
     * 设备名称
     */
    private String deviceName;
    /**
     * 设备类别
     */
    private String deviceCategory;
    /**
     * 设备系列
     */
    private String deviceSeries;
    /**
     * 设备Uuid
     */
    private String deviceUuid;
    /**
     * 其它扩展Json字符串
     */
    private String extraJson;
    /**
     * 返回结果
     */
    private int resultCode;

    /**
     * Copies every field from the builder, so later setter calls on the same builder do not alter
     * an object already built.
     */
    private SdkDeviceBindData(Builder builder) {
        this.quickAppPackage = builder.quickAppPackage;
        this.deviceName = builder.deviceName;
        this.deviceCategory = builder.deviceCategory;
        this.deviceSeries = builder.deviceSeries;
        this.deviceUuid = builder.deviceUuid;
        this.extraJson = builder.extraJson;
        this.resultCode = builder.resultCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Seeds a new builder with all seven values of the given instance; passing null throws
     * NullPointerException at the first getter call.
     */
    public static Builder newBuilder(SdkDeviceBindData sdkDeviceBindData) {
        Builder builder = new Builder();
        builder.quickAppPackage = sdkDeviceBindData.getQuickAppPackage();
        builder.deviceName = sdkDeviceBindData.getDeviceName();
        builder.deviceCategory = sdkDeviceBindData.getDeviceCategory();
        builder.deviceSeries = sdkDeviceBindData.getDeviceSeries();
        builder.deviceUuid = sdkDeviceBindData.getDeviceUuid();
        builder.extraJson = sdkDeviceBindData.getExtraJson();
        builder.resultCode = sdkDeviceBindData.getResultCode();
        return builder;
    }

    public String getQuickAppPackage() {
        return quickAppPackage;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public String getDeviceSeries() {
        return deviceSeries;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        // deviceUuid is left out of this string, though every other field is included.
        return "[SdkDeviceBindData]resultCode=" + resultCode + "," +
                "rpk=" + quickAppPackage + "," +
                "deviceName=" + deviceName + "," +
                "deviceCategory=" + deviceCategory + "," +
                "deviceSeries=" + deviceSeries + "," +
                "extraJson=" + extraJson;
    }

    /**
     * Fluent setters each return this so calls chain; any field left unset stays null, or 0 for
     * resultCode.
     */
    public static final class Builder {
        private String quickAppPackage;
        private String deviceName;
        private String deviceCategory;
        private String deviceSeries;
        private String deviceUuid;
        private String extraJson;
        private int resultCode;

        /**
         * Private so builders are obtained only through the two newBuilder factories.
         */
        private Builder() {
        }

        public Builder quickAppPackage(String quickAppPackage) {
            this.quickAppPackage = quickAppPackage;
            return this;
        }

        public Builder deviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder deviceCategory(String deviceCategory) {
            this.deviceCategory = deviceCategory;
            return this;
        }

        public Builder deviceSeries(String deviceSeries) {
            this.deviceSeries = deviceSeries;
            return this;
        }

        public Builder deviceUuid(String deviceUuid) {
            this.deviceUuid = deviceUuid;
            return this;
        }

        public Builder extraJson(String extraJson) {
            this.extraJson = extraJson;
            return this;
        }

        public Builder resultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        /**
         * Each call creates a separate instance from the builder's current values, so one builder
         * can produce several objects.
         */
        public SdkDeviceBindData build() {
            return new SdkDeviceBindData(this);
        }
    }
}
