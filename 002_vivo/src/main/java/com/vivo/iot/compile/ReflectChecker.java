/*
 * An annotation for methods that records a target class, method name and parameter types. Without
 * @Retention it has the default CLASS retention: the values stay in class files, but reflection
 * cannot see them at run time.
 */
package com.vivo.iot.compile;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Names the method that the annotated bridge method reaches by reflection: its class, name and
 * parameter types.
 */
@Target(ElementType.METHOD)
public @interface ReflectChecker {
    Class<?> className();

    String methodName();

    Class<?>[] paras();
}
