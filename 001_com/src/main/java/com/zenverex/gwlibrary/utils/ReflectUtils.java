/*
 * Invokes a method by reflection, found by name and argument count on the target's class or any
 * superclass.
 */
package com.zenverex.gwlibrary.utils;

import java.lang.reflect.Method;

/**
 * 反射调用对象上的方法（按名称和参数个数查找，含隐藏方法）。
 */
public class ReflectUtils {

    public static Object invoke(Object target, String methodName, Object... args) throws Exception {
        // Walks from the runtime class up through each superclass, so methods declared on a
        // parent, including private ones, are found.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // Only the name and parameter count are compared, not the types. Among overloads
                // with the same count, the first one getDeclaredMethods returns wins, and that
                // order is not fixed.
                if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(methodName);
    }
}
