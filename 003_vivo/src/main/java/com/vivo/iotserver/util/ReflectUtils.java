/*
 * Reflection helpers that find a method by name and call it, reaching non-public methods when
 * needed.
 */
package com.vivo.iotserver.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {

  public static Class<?> forName(String name) throws ClassNotFoundException {
    return Class.forName(name);
  }

  public static Object invokeNoArgMethod(Object target, String method)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    Method m;
    Class<?> cls = target.getClass();
    try {
      // getDeclaredMethod sees any visibility, but only on the exact runtime class. When that
      // fails, getMethod searches public methods, inherited ones included, and its
      // NoSuchMethodException propagates to the caller.
      m = cls.getDeclaredMethod(method);
    } catch (NoSuchMethodException nsme) {
      m = cls.getMethod(method);
    }
    // Needed for non-public methods; an exception thrown by the target itself arrives wrapped in
    // InvocationTargetException.
    m.setAccessible(true);
    return m.invoke(target);
  }

  public static Object invokeStaticMethod(Class<?> target, String method, Class<?>[] argsT,
      Object... argsV) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    Method m;
    try {
      m = target.getDeclaredMethod(method, argsT);
    } catch (NoSuchMethodException nsme) {
      m = target.getMethod(method, argsT);
    }
    m.setAccessible(true);
    // Static methods take a null receiver; argsV must match argsT in count and type.
    return m.invoke(null, argsV);
  }
}
