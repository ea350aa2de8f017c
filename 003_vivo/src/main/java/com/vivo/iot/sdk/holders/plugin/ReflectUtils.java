/*
 * Walks the class hierarchy with getDeclaredField or getDeclaredMethod and calls setAccessible on
 * the first match before using it. The overloads taking only a target start from
 * target.getClass(); the Class overloads start from the given class. A field declared in a
 * subclass hides one of the same name higher up, and interfaces are never searched.
 */
package com.vivo.iot.sdk.holders.plugin;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads and writes fields and calls methods by name, hidden ones included. Fields are looked up on
 * the object's class and then its superclasses; a null target means a static field.
 */
public class ReflectUtils {

    public static Object getField(Object target, String name) throws NoSuchFieldException, IllegalAccessException {
        // Throws NullPointerException for a null target. To read a static field, use the Class
        // overload with a null target.
        return getField(target.getClass(), target, name);
    }

    public static Object getField(Class<?> cls, Object target, String name) throws NoSuchFieldException, IllegalAccessException {
        return findField(cls, name).get(target);
    }

    public static void setField(Object target, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        setField(target.getClass(), target, name, value);
    }

    public static void setField(Class<?> cls, Object target, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        findField(cls, name).set(target, value);
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // types must match the declared parameter types exactly, with no widening or boxing. A
        // method taking int therefore needs int.class.
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Method method = cls.getDeclaredMethod(name, types);
                method.setAccessible(true);
                // An exception thrown by the called method arrives wrapped in
                // InvocationTargetException and is not caught here.
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
