/*
 * Runtime-retained marker for plugin methods, carrying an int category that defaults to
 * MethodType.METHOD_DEFAULT.
 */
package com.vivo.device.plugin.sdk.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 插件开发者可通过此注解自己扩展设备类型，但是特别注意扩展设备类型的方法上面要另外加上此注解，并自定义其Type类型
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ExtendMethod {
    int methodType() default MethodType.METHOD_DEFAULT;
}
